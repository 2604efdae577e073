package org.selnenix.controlcenter.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ad network wrapper (an ad service is not rebuilt here): it shows no ad, so each
 * triggered event is reported back to the callback at once, as after an ad is closed.
 */
public class Analytics {

    private static ActionCallback callback;

    public static void setCallback(ActionCallback actionCallback) {
        callback = actionCallback;
    }

    /**
     * Would ask the network for an ad at this placement; with no network there is nothing to load.
     */
    public static void register(Context context, String event, String network, String placement,
                                int a, int b, int c, int d, int e, int f) {
    }

    public static void trigger(String event, Activity activity) {
        if (callback != null) {
            callback.onItemClicked(event);
        }
    }
}
