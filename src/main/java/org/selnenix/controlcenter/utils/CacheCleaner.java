/*
 * Goes through the installed apps, skipping system apps and this app, deletes each one's cache
 * directory tree and asks the system to kill its background processes. Errors from a deletion are
 * swallowed, so a failure on one app does not stop the loop.
 */
package org.selnenix.controlcenter.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.util.List;

public class CacheCleaner {

    private Context context;

    public CacheCleaner(Context context) {
        this.context = context;
        Log.e("getCacheDir", "" + context.getCacheDir());
    }

    private static void clearDirectory(String dir) {
        try {
            File directory = new File(dir);

            if (directory.isDirectory())
                deleteRecursively(directory);
        } catch (Exception e) {// don't do anything
        }
    }

    /**
     * Deletes the children first because File.delete only removes empty directories; the first
     * failure stops the walk and returns false, leaving the rest in place.
     */
    private static boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (String child : children) {
                boolean success = deleteRecursively(new File(file, child));
                if (!success) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    public void clearBackgroundCaches() {
        final PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ApplicationInfo packageInfo : packages) {
            // FLAG_SYSTEM is bit zero, so the masked value is 1 exactly when the app is a system
            // app.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                continue;

            if (packageInfo.packageName.equals(context.getPackageName()))
                continue;

            Log.e("TAG", packageInfo.packageName);
            clearDirectory(packageInfo.dataDir + "/cache");
            am.killBackgroundProcesses(packageInfo.packageName);

        }
    }
}
