// Stand-in for Crashlytics' CrashlyticsCore, which Maven Central does not serve: holds the
// disabled switch the app builds it with.
package com.crashlytics.android.core;

public final class CrashlyticsCore {

    public final boolean disabled;

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public static final class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
