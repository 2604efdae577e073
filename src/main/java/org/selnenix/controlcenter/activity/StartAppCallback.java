/*
 * Result callback for MainActivity's remote config load; whatever code and message arrive, it
 * fires the start_app event for the activity.
 */
package org.selnenix.controlcenter.activity;

import org.selnenix.controlcenter.analytics.Analytics;
import org.selnenix.controlcenter.analytics.ResultCallback;

class StartAppCallback implements ResultCallback {
    final MainActivity host;

    StartAppCallback(MainActivity activity) {
        host = activity;
    }

    @Override
    public void onResult(int code, String message) {
        Analytics.trigger("start_app", host);
    }
}
