// Stand-in for Google Fit's DataSource: where data points come from, named by a stream
// identifier such as "derived:com.google.step_count.delta:com.google.android.gms:estimated_steps".
package com.google.android.gms.fitness.data;

public class DataSource {

    public static final int TYPE_DERIVED = 1;

    private final String streamIdentifier;

    public DataSource(String streamIdentifier) {
        this.streamIdentifier = streamIdentifier;
    }

    public String getStreamIdentifier() {
        return streamIdentifier;
    }

    public static class Builder {
        private DataType dataType;
        private int type;
        private String streamName = "";
        private String appPackageName = "";

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setStreamName(String streamName) {
            this.streamName = streamName;
            return this;
        }

        public Builder setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
            return this;
        }

        /** The identifier is "type:data type:package:stream". */
        public DataSource build() {
            // No check is made: without a data type this throws NullPointerException, where the
            // library's build throws IllegalStateException.
            return new DataSource((type == TYPE_DERIVED ? "derived" : "raw") + ":" + dataType.name + ":"
                    + appPackageName + ":" + streamName);
        }
    }
}
