/*
 * Items are inflated into the tracks group, each tagged with its item. A click reports the row's
 * index and the item's id to the f listener, then dismisses the window, which calls the g
 * listener.
 */
package android.a.a;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ids.LayoutIds;
import app.ids.StyleIds;
import app.ids.ViewIds;

/**
 * Stand-in for an outside popup-list library that no registry serves: a vertical list of items
 * shown in a popup window under its anchor view, or over it when the anchor is in the lower half
 * of the screen. Its layouts, ids and styles are the ones app.ids names.
 */
public class d implements View.OnClickListener, PopupWindow.OnDismissListener {
    private final PopupWindow window;
    private final View root;
    private final ViewGroup tracks;
    private int animationStyle;
    private f itemListener;
    private g dismissListener;

    public d(Context context, int orientation) {
        root = LayoutInflater.from(context).inflate(LayoutIds.popup_vertical, null);
        tracks = (ViewGroup) root.findViewById(ViewIds.tracks);
        window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(this);
    }

    public void c(int style) {
        animationStyle = style;
    }

    public void a(f listener) {
        itemListener = listener;
    }

    public void a(g listener) {
        dismissListener = listener;
    }

    public void a(a item) {
        View view = LayoutInflater.from(root.getContext()).inflate(LayoutIds.action_item_vertical, tracks, false);
        ((ImageView) view.findViewById(ViewIds.iv_icon)).setImageDrawable(item.icon);
        ((TextView) view.findViewById(ViewIds.tv_title)).setText(item.title);
        view.setTag(item);
        view.setOnClickListener(this);
        tracks.addView(view);
    }

    public void b(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        boolean above = location[1] > anchor.getResources().getDisplayMetrics().heightPixels / 2;
        root.findViewById(ViewIds.arrow_up).setVisibility(above ? View.GONE : View.VISIBLE);
        root.findViewById(ViewIds.arrow_down).setVisibility(above ? View.VISIBLE : View.GONE);
        if (animationStyle != 0) {
            window.setAnimationStyle(above ? StyleIds.Animations_PopUpMenu_Center : StyleIds.Animations_PopDownMenu_Center);
        }
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        window.showAsDropDown(anchor, 0, above ? -anchor.getHeight() - root.getMeasuredHeight() : 0);
    }

    @Override
    public void onClick(View view) {
        if (itemListener != null) {
            itemListener.a(this, tracks.indexOfChild(view), ((a) view.getTag()).id);
        }
        window.dismiss();
    }

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.a();
        }
    }
}
