/*
 * Builds WindowManager layout parameters for two overlay windows and finds a launch intent for an
 * installed calculator app. The bar window sits at the bottom, spans the full width and takes no
 * focus, and its height grows with a stored preference. The dim window covers the full display
 * height and dims what lies behind it. The calculator lookup scans the installed packages and
 * returns null when none fits.
 */
package org.selnenix.controlcenter.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.selnenix.controlcenter.R;
import org.selnenix.controlcenter.keys.PrefKeys;

public class WindowParams {
    public static WindowManager.LayoutParams createBarLayoutParams(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.gravity = Gravity.BOTTOM;
        // FLAG_NOT_TOUCH_MODAL together with FLAG_NOT_FOCUSABLE lets touches outside the bar, and
        // key input, go to the windows beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        SharedPreferences preferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        int slideUpValue = preferences.getInt(PrefKeys.slideUpControlKey, 0);

        // getDimension returns pixels, so it is turned back into dps before the increase is added.
        float barHeightInDps = context.getResources().getDimension(R.dimen._6sdp) / context.getResources().getDisplayMetrics().density;


        // Half the stored slide-up value is added in dps; integer division means a value of 7 adds
        // 3, and the default 0 leaves the base height. For example, a 12 px dimension at density
        // 2.0 is 6 dp, and a value of 10 makes it 11 dp before DisplayUtils.dpToPx converts it.
        int heightIncreaseInDps = slideUpValue/2;

        barHeightInDps += heightIncreaseInDps;
        params.height = (int) DisplayUtils.dpToPx(context, barHeightInDps);
        params.format = PixelFormat.TRANSPARENT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

        return params;
    }

    public static WindowManager.LayoutParams createDimLayoutParams(WindowManager windowManager) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.gravity = Gravity.FILL_HORIZONTAL | Gravity.BOTTOM;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The height comes from the default display's metrics in pixels, so the dim layer covers
        // the whole reported screen height.
        params.height = dm.heightPixels;
        params.format = PixelFormat.TRANSLUCENT;
        params.y = 0;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        params.dimAmount = 0.1f;
        return params;
    }

    public static  Intent findCalculatorLaunchIntent(Context context) {
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();

        final PackageManager pm = context.getPackageManager();
        //get a list of installed apps.
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        for (PackageInfo packageInfo : packages) {
            // Matching is a case-insensitive substring test on the package name, and the loop
            // stops at the first match, so at most one item is collected, in the order
            // getInstalledPackages returns.
            if (packageInfo.packageName.toLowerCase().contains("calcul")) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("appName", packageInfo.applicationInfo.loadLabel(pm));
                item.put("packageName", packageInfo.packageName);
                items.add(item);

                break;
            }
        }

        Intent launchIntent = null;
        // A null result means either that no package matched or that the match has no launchable
        // activity.
        if (items.size() > 0) {
            launchIntent = pm.getLaunchIntentForPackage((String) items.get(0).get("packageName"));
            if (launchIntent != null) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        }

        return launchIntent;
    }


}
