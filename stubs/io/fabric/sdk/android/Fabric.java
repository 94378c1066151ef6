// Stand-in for Fabric (io.fabric.sdk.android), which Maven Central does not serve: it keeps the
// kits it was started with; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Fabric {

    public static final List<Kit> kits = new ArrayList<>();

    private Fabric() {
    }

    public static void with(Context context, Kit... started) {
        kits.clear();
        kits.addAll(Arrays.asList(started));
    }
}
