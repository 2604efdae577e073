package org.selnenix.controlcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import org.selnenix.controlcenter.services.ControlService;
import org.selnenix.controlcenter.services.MusicService;
import org.selnenix.controlcenter.view.ControlPanelView;

/**
 * The phone's side for the tests and the start: what a device has (battery, data partition,
 * memory, system settings, the binding of services) set through Robolectric's shadows.
 */
public class Phone {

    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        // Sticky, so a receiver registered later still gets level 80 at once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        // 1000 blocks with 400 free and available, so 60% of the data partition is in use.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
        // 4 GiB total and 1.5 GiB available gives 62.5% in use, which the panel shows as "62%".
        setMemory(4L << 30, 3L << 29);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        Intent music = new Intent(app, MusicService.class);
        // bindService for MusicService then connects to the binder from its real onBind, with no
        // system in between.
        shadowOf(app).setComponentNameAndServiceForBindService(music.getComponent(),
                Robolectric.buildService(MusicService.class, music).get().onBind(music));
        return app;
    }

    public static void setMemory(long total, long available) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = total;
        memory.availMem = available;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
    }

    /** Whether the running-service list holds ControlService. */
    public static void overlayRunning(boolean running) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, ControlService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }

    /** The overlay window that a service added to the window manager, laid out. */
    public static ControlPanelView overlay() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Runs pending main-looper work, so a service's addView and layout are done before the
        // window list is read.
        idle(0);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof ControlPanelView) {
                return (ControlPanelView) view;
            }
        }
        // Null when no service has added a ControlPanelView window.
        return null;
    }

    /** Creates and starts ControlService as the system does, and returns its overlay. */
    public static ControlPanelView startOverlay() {
        Robolectric.buildService(ControlService.class).create().startCommand(0, 1);
        return overlay();
    }

    /** A finger down on the bar, then up by y pixels. */
    public static void swipe(ControlPanelView overlay, float y) {
        View bar = overlay.findViewById(R.id.fr_layout_sile_up);
        long now = SystemClock.uptimeMillis();
        // Down and move share downTime now. No ACTION_UP follows, so the panel alone decides where
        // it rests.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 5, 0));
        // Work that the down posted runs before the move arrives.
        idle(0);
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, y, 0));
        settle(overlay);
    }

    /** Lets the sliding panel run its animation frame by frame until it rests. */
    public static void settle(ControlPanelView overlay) {
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) overlay.findViewById(R.id.slide_pager_lock_bot);
        // At least two frames even if the panel never drags, and at most 200 frames of 16 ms (3.2
        // s) while it does.
        for (int i = 0; i < 200 && panel.getPanelState() == SlidingUpPanelLayout.PanelState.DRAGGING
                || i < 2; i++) {
            idle(16);
            // Called directly so that each idle frame advances the panel's scroll.
            panel.computeScroll();
        }
    }

    /** The resource that the image view with this id shows. */
    public static int imageOf(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Runs the main looper until work from other threads has made the condition true. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s. It returns quietly on timeout, so callers assert
        // the condition afterwards.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            // A real sleep lets background threads run; idle then runs what they posted to the
            // main looper.
            Thread.sleep(20);
            idle(0);
        }
    }

    public static void idle(long millis) {
        // Advances the main looper's clock by millis and runs the tasks due in that span; 0 runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
