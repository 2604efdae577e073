package org.selnenix.controlcenter.utils;

import android.content.Context;

/**
 * The result is a float; callers round or truncate it themselves.
 */
public class DisplayUtils {
    /**
     * Density-independent pixels to screen pixels, e.g. 10 dp on a 2.0 density display gives 20 px.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
