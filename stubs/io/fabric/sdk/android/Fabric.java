// Stand-in for Fabric (io.fabric.sdk.android), which Maven Central does not serve: it accepts the
// kits it is started with and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... started) {
    }
}
