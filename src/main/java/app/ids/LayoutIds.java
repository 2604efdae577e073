/*
 * Holds integer ids for layout resources as public static final fields; nothing else is declared.
 * Two get their value at declaration, and the rest get theirs in the static initializer.
 */
package app.ids;

/**
 * Layout resource ids.
 */
public final class LayoutIds {

    public static final int action_item_horizontal;
    public static final int action_item_vertical;
    public static final int activity_main = 0x7f04001c;
    public static final int horiz_separator;
    public static final int main = 0x7f040023;
    public static final int popup_horizontal;
    public static final int popup_horizontal1;
    public static final int popup_horizontal2;
    public static final int popup_vertical;
    public static final int popup_vertical1;
    public static final int popup_vertical2;
    public static final int popup_vertical3;

    static {
        // Fields assigned here are not constant expressions, so javac does not inline them into
        // other classes, and they cannot be used as switch case labels.
        action_item_horizontal = 0x7f04001a;
        action_item_vertical = 0x7f04001b;
        horiz_separator = 0x7f040021;
        popup_horizontal = 0x7f04002f;
        popup_horizontal1 = 0x7f040030;
        popup_horizontal2 = 0x7f040031;
        popup_vertical = 0x7f040032;
        popup_vertical1 = 0x7f040033;
        popup_vertical2 = 0x7f040034;
        popup_vertical3 = 0x7f040035;
    }
}
