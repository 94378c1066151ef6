// Stand-in for Crashlytics' CrashlyticsCore, which Maven Central does not serve: its Builder
// accepts the disabled switch without keeping it.
package com.crashlytics.android.core;

public final class CrashlyticsCore {

    private CrashlyticsCore() {
    }

    public static final class Builder {
        public Builder disabled(boolean disabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
