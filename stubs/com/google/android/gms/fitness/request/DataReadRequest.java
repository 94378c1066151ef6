// Stand-in for Google Fit's DataReadRequest: a read of aggregated steps over a time range,
// sliced into buckets of a fixed length. The stand-in reads every stored step stream, so the
// aggregate's source and type are not kept.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public class DataReadRequest {

    private final long startMillis;
    private final long endMillis;
    private final long bucketMillis;

    private DataReadRequest(long startMillis, long endMillis, long bucketMillis) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.bucketMillis = bucketMillis;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    /** 0 when the request is not bucketed. */
    public long getBucketDuration(TimeUnit unit) {
        return unit.convert(bucketMillis, TimeUnit.MILLISECONDS);
    }

    public static class Builder {
        private long startMillis;
        private long endMillis;
        private long bucketMillis;

        public Builder aggregate(DataSource source, DataType outputType) {
            // The source and type are dropped, so every stored stream is read, while the real
            // request reads only the aggregated source.
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            bucketMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            // Builds without checks, while the real build() rejects a missing start time or an end
            // time not after the start.
            return new DataReadRequest(startMillis, endMillis, bucketMillis);
        }
    }
}
