/*
 * Stand-in for Fabric (io.fabric.sdk.android, a discontinued SDK that is not served): keeps the
 * kits it was started with. Crash reports go to the Firebase Crashlytics stand-in.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static volatile Fabric singleton;
    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(Arrays.asList(kits));
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }
}
