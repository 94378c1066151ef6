// The stand-in's device data: the step samples Google Fit holds on this device. The stand-in's
// HistoryApi reads them. A run or test fills the store with addSteps and empties it with clear().
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FitnessStore {

    /** Steps the device counted. */
    public static final String ESTIMATED_STEPS = "derived:com.google.step_count.delta:com.google.android.gms:estimated_steps";
    /** Steps the user typed in by hand; the app leaves these out. */
    public static final String USER_INPUT = "raw:com.google.step_count.delta:com.google.android.apps.fitness:user_input";

    private static final List<Sample> samples = new ArrayList<>();

    private FitnessStore() {
    }

    /** Adds a sample of steps taken at timeMillis (epoch milliseconds), from the given stream. */
    public static synchronized void addSteps(String streamIdentifier, long timeMillis, int steps) {
        samples.add(new Sample(streamIdentifier, timeMillis, steps));
    }

    public static synchronized void clear() {
        samples.clear();
    }

    /**
     * Sums the samples taken in [startMillis, endMillis) per stream: one point per stream, at the
     * stream's first sample time in the range, ordered by that time.
     */
    static synchronized List<DataPoint> aggregate(DataType type, long startMillis, long endMillis) {
        Map<String, Sample> sums = new LinkedHashMap<>();
        for (Sample s : samples) {
            if (s.timeMillis < startMillis || s.timeMillis >= endMillis) continue;
            Sample sum = sums.get(s.stream);
            sums.put(s.stream, sum == null ? s
                    : new Sample(s.stream, Math.min(sum.timeMillis, s.timeMillis), sum.steps + s.steps));
        }
        List<Sample> ordered = new ArrayList<>(sums.values());
        ordered.sort((a, b) -> Long.compare(a.timeMillis, b.timeMillis));
        List<DataPoint> points = new ArrayList<>();
        // Each point starts at the stream's first sample in range, not at the range start as a
        // real aggregate point does: samples at 10:05 and 10:40 in a 10:00 to 11:00 range give one
        // point at 10:05 with their sum.
        for (Sample sum : ordered) points.add(new DataPoint(type, new DataSource(sum.stream), sum.timeMillis, sum.steps));
        return points;
    }

    private static final class Sample {
        final String stream;
        final long timeMillis;
        final int steps;

        Sample(String stream, long timeMillis, int steps) {
            this.stream = stream;
            this.timeMillis = timeMillis;
            this.steps = steps;
        }
    }
}
