// Stand-in for the Crashlytics kit, which Maven Central does not serve: a Fabric kit whose Builder
// accepts a CrashlyticsCore without keeping it; no crash is reported anywhere.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;
import io.fabric.sdk.android.Kit;

public final class Crashlytics extends Kit {

    private Crashlytics() {
    }

    public static final class Builder {
        public Builder core(CrashlyticsCore core) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
