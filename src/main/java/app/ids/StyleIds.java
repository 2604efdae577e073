/*
 * Holds integer ids for style resources as public static final fields, with no methods. The
 * animation styles come in a pop-down group and a pop-up group. Each group has a base id followed
 * in order by Center, Left, Reflect and Right variants.
 */
package app.ids;

/**
 * Style resource ids.
 */
public final class StyleIds {

    public static final int Animations = 0x7f090090;
    public static final int Animations_PopDownMenu = 0x7f090091;
    public static final int Animations_PopDownMenu_Center;
    public static final int Animations_PopDownMenu_Left;
    public static final int Animations_PopDownMenu_Reflect;
    public static final int Animations_PopDownMenu_Right;
    public static final int Animations_PopUpMenu = 0x7f090096;
    public static final int Animations_PopUpMenu_Center;
    public static final int Animations_PopUpMenu_Left;
    public static final int Animations_PopUpMenu_Reflect;
    public static final int Animations_PopUpMenu_Right;
    public static final int AppBaseTheme = 0x7f09000b;

    static {
        // Ids set in this block are read when the class initializes rather than being inlined like
        // the ones assigned at declaration.
        Animations_PopDownMenu_Center = 0x7f090092;
        Animations_PopDownMenu_Left = 0x7f090093;
        Animations_PopDownMenu_Reflect = 0x7f090094;
        Animations_PopDownMenu_Right = 0x7f090095;
        Animations_PopUpMenu_Center = 0x7f090097;
        Animations_PopUpMenu_Left = 0x7f090098;
        Animations_PopUpMenu_Reflect = 0x7f090099;
        Animations_PopUpMenu_Right = 0x7f09009a;
    }
}
