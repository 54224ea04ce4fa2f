// Stand-in for Fabric (io.fabric.sdk.android.Fabric), which is not served here and reports to a
// crash/analytics service these machines lack. with() keeps the kits it is given and logs them.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Fabric {
    static final String TAG = "Fabric";
    private static Fabric singleton;

    private final Context context;
    private final Map<Class<?>, Kit> kits = new LinkedHashMap<>();

    private Fabric(Context context) {
        this.context = context;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        for (Kit kit : kits) {
            if (!singleton.kits.containsKey(kit.getClass())) {
                kit.attach(singleton.context);
                singleton.kits.put(kit.getClass(), kit);
                Log.d(TAG, "Initializing " + kit.getIdentifier() + " [Version: " + kit.getVersion() + "]");
            }
        }
        return singleton;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Kit> T getKit(Class<T> cls) {
        return singleton == null ? null : (T) singleton.kits.get(cls);
    }
}
