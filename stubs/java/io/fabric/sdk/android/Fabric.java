// Plain stand-in for the Fabric SDK bootstrap (not served by any registry). It replaces
// Fabric.with(context, kits...): the kits are kept, nothing is started or reported.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static volatile Fabric instance;

    private final Context context;
    private final Object[] kits;

    private Fabric(Context context, Object[] kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        // Each call here replaces the instance. Fabric keeps the first instance and returns it for
        // later calls.
        instance = new Fabric(context == null ? null : context.getApplicationContext(), kits);
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }
}
