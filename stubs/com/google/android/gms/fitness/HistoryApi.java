// Stand-in for Google Fit's HistoryApi: reads step history from FitnessStore. A bucketed read
// returns one bucket per slice of the range, the first starting at the range start; each bucket
// holds one data set per stream with steps in it (one point: the stream's sum). Today's total is
// one data set with one such point per stream, over the device's current calendar day.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryApi {

    HistoryApi() {
    }

    public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
        Fitness.checkConnected(client);
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        long bucket = request.getBucketDuration(TimeUnit.MILLISECONDS);
        List<Bucket> buckets = new ArrayList<>();
        List<DataSet> dataSets = new ArrayList<>();
        if (bucket > 0) {
            for (long t = start; t < end; t += bucket) {
                // A bucket here holds one data set per stream, while a real bucket holds one data
                // set per aggregate requested.
                buckets.add(new Bucket(perStream(FitnessStore.aggregate(DataType.AGGREGATE_STEP_COUNT_DELTA, t, Math.min(t + bucket, end)))));
            }
        } else {
            dataSets.addAll(perStream(FitnessStore.aggregate(DataType.AGGREGATE_STEP_COUNT_DELTA, start, end)));
        }
        return new PendingResult<>(new DataReadResult(buckets, dataSets));
    }

    public PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client, DataType dataType) {
        Fitness.checkConnected(client);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // This gives one point per stream, user input included, while the real daily total is one
        // summed point.
        List<DataPoint> points = FitnessStore.aggregate(dataType, start, day.getTimeInMillis());
        return new PendingResult<>(new DailyTotalResult(new DataSet(points)));
    }

    private static List<DataSet> perStream(List<DataPoint> points) {
        List<DataSet> dataSets = new ArrayList<>();
        for (DataPoint point : points) dataSets.add(new DataSet(Collections.singletonList(point)));
        return dataSets;
    }
}
