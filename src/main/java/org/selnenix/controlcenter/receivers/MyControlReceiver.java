/*
 * Broadcast receiver that, on any broadcast it gets, picks one of two services to start from flags
 * in the "MyPref" preferences, and answers media-button broadcasts. ControlService is started when
 * it is not running, the enable flag is set and the pause flag is clear. CheckSonyService is
 * started instead when the pause flag is set. A media-button intent that carries a key event shows
 * a toast for key down or up, then aborts the broadcast so later receivers of an ordered broadcast
 * don't get it.
 */
package org.selnenix.controlcenter.receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.Toast;

import org.selnenix.controlcenter.keys.PrefKeys;
import org.selnenix.controlcenter.services.CheckSonyService;
import org.selnenix.controlcenter.services.ControlService;

public class MyControlReceiver extends BroadcastReceiver {

    private Context context;
    private SharedPreferences prefs;

    /**
     * Scans running services of every package for the ControlService class name, then also
     * requires the package to match this app, so a same-named class in another app does not count.
     * Returns false when no entry matches.
     */
    public static boolean isControlServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ControlService.class.getName().equals(service.service.getClassName())) {
                if (service.service.getPackageName().equalsIgnoreCase(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // The services read and write the same "MyPref" file.
        prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        // Enable defaults to true and pause to false, so with no stored flags ControlService is
        // started.
        if (!isControlServiceRunning(context) && prefs.getBoolean(PrefKeys.enableKey, true) && !prefs.getBoolean(PrefKeys.pauseKey, false)) {
            this.context.startService(new Intent(this.context, ControlService.class));
        }

        // This branch needs the pause flag set and the one above needs it clear, so only one of
        // the two services is started per broadcast.
        if (!isControlServiceRunning(context) && prefs.getBoolean(PrefKeys.pauseKey, false)) {
            this.context.startService(new Intent(this.context, CheckSonyService.class));
        }

        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

            if (event != null) {
                switch(event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        Toast.makeText(context, "ACTION_DOWN!", Toast.LENGTH_SHORT).show();
                        break;
                    case KeyEvent.ACTION_UP:
                        Toast.makeText(context, "ACTION_UP!", Toast.LENGTH_SHORT).show();
                        break;
                }
                // Runs for any attached key event, including actions other than down or up, which
                // show no toast.
                abortBroadcast();
            }
        }
    }
}
