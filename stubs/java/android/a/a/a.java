package android.a.a;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for an outside popup-list library that no registry serves: one item of the list
 * (see d).
 */
public class a {
    final int id;
    final String title;
    final Drawable icon;

    public a(int id, String title, String subtitle, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }
}
