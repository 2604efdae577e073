/*
 * Holds integer ids for views as public static final fields. Six are assigned in the static
 * initializer, so only action_settings and the three btn ids are compile-time constants.
 */
package app.ids;

/**
 * View resource ids.
 */
public final class ViewIds {

    public static final int action_settings = 0x7f0c00d3;
    public static final int arrow_down;
    public static final int arrow_up;
    public static final int btn1 = 0x7f0c0092;
    public static final int btn2 = 0x7f0c0093;
    public static final int btn3 = 0x7f0c0094;
    public static final int iv_icon;
    public static final int scroller;
    public static final int tracks;
    public static final int tv_title;

    static {
        arrow_down = 0x7f0c00d1;
        arrow_up = 0x7f0c00d0;
        iv_icon = 0x7f0c0069;
        scroller = 0x7f0c00ce;
        tracks = 0x7f0c00cf;
        tv_title = 0x7f0c006a;
    }
}
