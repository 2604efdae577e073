/*
 * Shared string names for preference keys and broadcast actions; MainActivity's code uses some as
 * MyPref keys and two as broadcast actions. The fields are static but not final, so each use reads
 * the current value at run time instead of an inlined constant.
 */
package org.selnenix.controlcenter.keys;

public class PrefKeys {
    public static String keyRepeat = "KEY_REPEAT";
    public static String keyMusic = "KEY_MUSIC";
    public static String collapseAction = "ACTION_COLLLAPERD";
    public static String restartKey = "key-restart";
    public static String enableKey = "key_enable";
    public static String slideUpEnableKey = "KEY_ENABLE_2";
    public static String pauseKey = "key pause";
    public static String cameraVsFlashKey = "CameraVsFlash";
    public static String touchOnAction = "view_touch0_ON";
    public static String touchOffAction = "view_touch0_OFF";
    public static String slideUpControlKey = "Control_slide_up";
}
