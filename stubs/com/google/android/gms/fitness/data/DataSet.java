// Stand-in for Google Fit's DataSet: a list of data points.
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

public class DataSet {

    private final List<DataPoint> dataPoints;

    public DataSet(List<DataPoint> dataPoints) {
        this.dataPoints = Collections.unmodifiableList(dataPoints);
    }

    public boolean isEmpty() {
        return dataPoints.isEmpty();
    }

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }
}
