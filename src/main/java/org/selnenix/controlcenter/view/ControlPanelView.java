/*
 * Overlay view holding a sliding control panel: a collapsed bar with a touch handle that expands
 * into paged controls. The constructor registers one receiver for three actions around inflating
 * the layout and wiring the pager, indicator and listeners. PanelTouchListener,
 * PanelSlideListener, PanelCollapseListener and PanelActionReceiver read and change this view's
 * package-private fields. Expanding and collapsing swap the window layout parameters through the
 * window manager passed in by the owner.
 */
package org.selnenix.controlcenter.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import me.relex.circleindicator.CircleIndicator;

import org.selnenix.controlcenter.R;
import org.selnenix.controlcenter.keys.PrefKeys;
import org.selnenix.controlcenter.pager.ControlPanelAdapter;

public class ControlPanelView extends LinearLayout {

    /**
     * The context the receiver was registered with; unregistering must go through this same
     * context.
     */
    Context context;
    WindowManager windowManager;
    private final LayoutInflater inflater;

    /**
     * Set by PanelTouchListener when a drag expands the panel and cleared by PanelSlideListener on
     * collapse; while true, touch handling leaves the bar alone.
     */
    boolean expanded = false;

    ControlPanelAdapter pagerAdapter;
    RelativeLayout dragView;
    CircleIndicator indicator;
    SlidingUpPanelLayout slidingPanel;
    ImageView touchImage;

    private FrameLayout swipeLayout;
    private RelativeLayout lockBotMain;

    private String tag = "MyView_1";

    /**
     * One receiver instance is registered under three separate filters, so one unregister call
     * removes all of them.
     */
    BroadcastReceiver actionReceiver = new PanelActionReceiver(this);

    public ControlPanelView(Context context, WindowManager windowManager) {
        super(context);
        this.context = context;

        IntentFilter collapseFilter = new IntentFilter(PrefKeys.collapseAction);
        context.registerReceiver(actionReceiver, collapseFilter);

        this.windowManager = windowManager;
        this.inflater = LayoutInflater.from(context);

        initViews();


        //view_touch0
        IntentFilter touchOnFilter = new IntentFilter(PrefKeys.touchOnAction);
        context.registerReceiver(actionReceiver, touchOnFilter);

        //view_touch0
        IntentFilter touchOffFilter = new IntentFilter(PrefKeys.touchOffAction);
        context.registerReceiver(actionReceiver, touchOffFilter);

    }

    private void initViews() {
        // Inflates with this view as the root, so the layout is attached to it and the returned
        // view is this view itself.
        View mainView = inflater.inflate(R.layout.popup_control, this);
        swipeLayout = (FrameLayout) mainView.findViewById(R.id.fr_layout_sile_up);

        lockBotMain = (RelativeLayout) mainView.findViewById(R.id.slide_pager_lock_bot_main);

        slidingPanel = (SlidingUpPanelLayout) mainView.findViewById(R.id.slide_pager_lock_bot);

        View touchView = mainView.findViewById(R.id.view_touch);
        touchImage = (ImageView) mainView.findViewById(R.id.view_touch0);
        dragView = (RelativeLayout) mainView.findViewById(R.id.dragView);
        pagerAdapter = new ControlPanelAdapter(context, mainView);
        ViewPager pager = (ViewPager) mainView.findViewById(R.id.pager_popup_control);
        pager.setAdapter(pagerAdapter);

        indicator = (CircleIndicator) mainView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        slidingPanel.setPanelSlideListener(createPanelListener());


        SharedPreferences prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Handle height is the stored slide-up value plus the _6sdp dimension; for example, a
        // stored 40 px and a 9 px dimension give 49 px, and with nothing stored only the 9 px
        // remains.
        int updateHeight = prefs.getInt(PrefKeys.slideUpControlKey, 0) + (int) context.getResources().getDimension(R.dimen._6sdp);

        // Keeps the handle's existing width and replaces only its height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(touchView.getLayoutParams().width, updateHeight);
        touchView.setLayoutParams(params);

        //handle the sliding touch
        swipeLayout.setOnTouchListener(new PanelTouchListener(this));

        // Any touch on this container collapses the panel; the listener leaves the event
        // unconsumed.
        lockBotMain.setOnTouchListener(new PanelCollapseListener(this));
    }

    private SlidingUpPanelLayout.PanelSlideListener createPanelListener() {
        return new PanelSlideListener(this);
    }

    /**
     * Called from ControlService.onDestroy with the service's own context.
     */
    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(actionReceiver);
    }

    @Override
    public void onViewRemoved(View child) {
        // Runs whenever any child view is removed from this layout.
        context.unregisterReceiver(actionReceiver);
        super.onViewRemoved(child);
    }

}
