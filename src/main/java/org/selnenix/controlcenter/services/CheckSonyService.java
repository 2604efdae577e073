/*
 * Polls the foreground app about once a second and pauses or resumes ControlService around one
 * fixed camera package. onStartCommand loads the "MyPref" preferences, marks the loop as running
 * and posts CheckSonyRunnable. Each run calls checkSonyCamera, which posts the runnable again
 * while running stays true. When the camera package is in front and ControlService runs, it sets
 * the pause flag, broadcasts "STOP" and stops ControlService. When another package is in front and
 * the flag is set, it clears the flag and starts ControlService again. MyControlReceiver reads the
 * same flag to choose which service to start.
 */
package org.selnenix.controlcenter.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import org.selnenix.controlcenter.keys.PrefKeys;
import org.selnenix.controlcenter.receivers.MyControlReceiver;
import org.selnenix.controlcenter.utils.ForegroundAppFinder;

public class CheckSonyService extends Service {

    /**
     * Created when the service object is built on the main thread, so every posted check runs on
     * that thread.
     */
    private Handler handler = new Handler();
    private boolean enabled = false;
    private ActivityManager am;
    /**
     * The same instance is reposted by every check, so the loop always runs through one object.
     */
    Runnable checkRunnable = new CheckSonyRunnable(this);

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Chooses the foreground lookup by API level and acts on each package it returns. It then
     * schedules the next run one second later unless onDestroy has cleared running.
     */
    public void checkSonyCamera() {
        String[] foregroundPackages;
        // Above KITKAT_WATCH means API 21 and up, where getRunningTasks no longer reports other apps'
        // tasks.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            foregroundPackages = getForegroundPackagesLollipop();
        } else {
            foregroundPackages = getForegroundPackageLegacy();
        }

        //Packages not null?
        if (foregroundPackages != null) {
            //Iterate foreground packages
            for (String foregroundPackage : foregroundPackages) {
                Log.e("checkSony", "checkSony: " + foregroundPackage);
                //if package != null
                if (foregroundPackage != null) {

                    try {
                        // Exact match on the camera package name; any other non-null package takes
                        // the resume branch.
                        if  (foregroundPackage.equals("com.sonyericsson.android.camera")) {

                            if (MyControlReceiver.isControlServiceRunning(this)) {
                                // The pause flag is stored before ControlService stops, so a later
                                // MyControlReceiver run starts CheckSonyService rather than
                                // ControlService.
                                editor.putBoolean(PrefKeys.pauseKey, true);
                                // commit writes synchronously, so the flag is saved before the
                                // broadcast and the stop that follow.
                                editor.commit();
                                sendBroadcast(new Intent("STOP"));
                                stopService(new Intent(this, ControlService.class));
                            }


                        //Another app is in the foreground: restart the control window if it was paused
                        } else {

                            // Resumes only when the pause flag is set; with it clear, a stopped
                            // ControlService stays stopped.
                            if (!MyControlReceiver.isControlServiceRunning(this) && prefs.getBoolean(PrefKeys.pauseKey, false)) {
                                editor.putBoolean(PrefKeys.pauseKey, false);
                                editor.commit();
                                startService(new Intent(this, ControlService.class));
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        //No foreground packages found?
        if (foregroundPackages.length == 0) {


            ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
            String currentActivity = info.topActivity.getPackageName();

            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(currentActivity, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String packageName = packageInfo.applicationInfo.packageName;


        }

        // After onDestroy clears this, one pending run may still execute but does not repost, so
        // the loop ends.
        if (running) {
            //re-register for another loop
            handler.postDelayed(checkRunnable, 1000);
        }
    }

    //This function finds the foreground package on API 21+ devices.
    String[] getForegroundPackagesLollipop() {
        // Only one package is added, so the array has one element; if the finder yields null, that
        // element is null and checkSonyCamera skips it.
        Set<String> foregroundPackages = new HashSet<>();

        //Append the foreground package to our foregroundPackages set
        foregroundPackages.add(ForegroundAppFinder.findForegroundPackage());

        //Convert the set to an array.
        return foregroundPackages.toArray(new String[foregroundPackages.size()]);
    }

    //This function finds the foreground package on API 20 and older devices.
    String[] getForegroundPackageLegacy() {
        //Get the foreground package with a deprecated API.
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);

        //Wrap it in a single-element array.
        String legacyForegroundPackage = info.topActivity.getPackageName();
        // Always a one-element array built from the top task; am must already have been set by
        // onStartCommand.
        return new String[]{legacyForegroundPackage};
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only ever started.
        return null;
    }

    @Override
    public void onDestroy() {

        // Clearing the flag ends polling at the next run; every destroy then sends the
        // start-service action broadcast.
        running = false;
        super.onDestroy();
        Log.e("checkSony", "onDestroy: " );
        sendBroadcast(new Intent("com.controlcenter.ACTION_START_SERVICE"));
    }

    /**
     * Set in onStartCommand, cleared in onDestroy, and read by checkSonyCamera to decide whether
     * to repost.
     */
    private boolean running = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // prefs and editor are set here, not in onCreate, so checkSonyCamera depends on a start
        // command running first; the post below comes after both are assigned.
        prefs = this.getSharedPreferences("MyPref", MODE_PRIVATE);
        editor =  prefs.edit();

        running = true;
        am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        // The first check fires one second after the start; the return value is the base class's
        // default restart mode.
        handler.postDelayed(checkRunnable, 1000);
        return super.onStartCommand(intent, flags, startId);
    }
}
