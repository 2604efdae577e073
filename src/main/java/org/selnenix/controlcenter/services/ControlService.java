/*
 * Keeps the ControlPanelView overlay attached to the window manager for as long as the service
 * lives. onCreate builds the panel, adds it with the bar layout parameters, then tries to switch
 * screen brightness to manual mode. onDestroy unregisters the panel's receiver, removes the
 * overlay and broadcasts the start-service action. onTaskRemoved schedules the service's own
 * restart one second later through AlarmManager.
 */
package org.selnenix.controlcenter.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import org.selnenix.controlcenter.utils.WindowParams;
import org.selnenix.controlcenter.view.ControlPanelView;

public class ControlService extends Service {

    private WindowManager windowManager;
    private ControlPanelView panelView;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The same window manager is handed to the panel, which swaps its own layout parameters
        // through it when it expands or collapses.
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        panelView = new ControlPanelView(this, windowManager);

        // The overlay starts in its collapsed bar layout.
        windowManager.addView(panelView, WindowParams.createBarLayoutParams(this));

        // Forces manual brightness mode. Writing system settings requires the WRITE_SETTINGS
        // permission; without it the mode is left as it is.
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The receiver was registered with this service as the panel's context, so it is
        // unregistered through the same context.
        panelView.unregisterReceiver(this);
        super.onDestroy();
        windowManager.removeView(panelView);

        sendBroadcast(new Intent("com.controlcenter.ACTION_START_SERVICE"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service if it is killed; the incoming
        // intent is ignored.
        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        // Explicit intent for this same service class, limited to this package.
        Intent startServiceIntent = new Intent(getApplicationContext(), this.getClass());
        startServiceIntent.setPackage(getPackageName());

        // Request code 1 with FLAG_ONE_SHOT means this pending intent can be sent only once.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(
                getApplicationContext(), 1, startServiceIntent,
                PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(
                Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake a sleeping device, so the restart can wait until it is
        // awake; removing the task at 10 s of uptime schedules the start for 11 s.
        alarmService.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                restartServicePendingIntent);
        super.onTaskRemoved(rootIntent);
    }
}
