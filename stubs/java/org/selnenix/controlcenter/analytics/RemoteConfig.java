package org.selnenix.controlcenter.analytics;

import android.content.Context;

/**
 * Stand-in for the ad network's remote configuration: there is no server, so the callback is
 * answered at once with the defaults.
 */
public class RemoteConfig {

    public static void load(Context context, int version, ResultCallback callback) {
        callback.onResult(0, "defaults");
    }
}
