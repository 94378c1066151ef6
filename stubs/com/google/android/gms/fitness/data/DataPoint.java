// Stand-in for Google Fit's DataPoint: a step count from one data source, starting at a time.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public class DataPoint {

    private final DataType dataType;
    private final DataSource originalDataSource;
    private final long startMillis;
    private final int steps;

    public DataPoint(DataType dataType, DataSource originalDataSource, long startMillis, int steps) {
        this.dataType = dataType;
        this.originalDataSource = originalDataSource;
        this.startMillis = startMillis;
        this.steps = steps;
    }

    public DataType getDataType() {
        return dataType;
    }

    public DataSource getOriginalDataSource() {
        return originalDataSource;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Every field of the type yields the step count; the library keeps one value per field.
     */
    public Value getValue(Field field) {
        if (!dataType.getFields().contains(field)) throw new IllegalArgumentException("Field not in data type");
        return new Value(steps);
    }
}
