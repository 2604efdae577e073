/*
 * Tests the floating control panel view and the ControlService that shows it. Covered are the
 * bar's window size, the brightness mode set on start, the sticky restart and restart alarm,
 * presses on the bar that dim the screen, and swipes that open the sliding panel. Broadcasts that
 * change the touch image or close the panel are tested as well. Overlays come from Phone's helpers
 * and are inspected through their window layout params, their fields and Robolectric shadows.
 * touch() sends one event and then runs the main looper, so posted work finishes before each
 * assertion.
 */
package org.selnenix.controlcenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

import org.selnenix.controlcenter.Phone;
import org.selnenix.controlcenter.R;
import org.selnenix.controlcenter.services.ControlService;
import org.selnenix.controlcenter.services.MusicService;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    private Application app;

    @Before
    public void setUp() {
        app = Phone.prepare();
    }

    private int barHeight() {
        // The _6sdp dimension plus half of the 40 stored under Control_slide_up, scaled by
        // density. With xhdpi (density 2), 40 / 2 * 2 adds 40 pixels to the dimension.
        return (int) (app.getResources().getDimension(R.dimen._6sdp) + 40 / 2 * app.getResources().getDisplayMetrics().density);
    }

    /** A phone that has not granted the app write access to system settings. */
    @Implements(Settings.System.class)
    public static class NoWriteSettings extends ShadowSettings.ShadowSystem {
        /**
         * Set by the test before the overlay starts. While true, every system-settings write that
         * reaches putStringForUser throws SecurityException, as for an app without that access.
         */
        static boolean denied;

        @Implementation
        protected static boolean putStringForUser(ContentResolver resolver, String name, String value, int user) {
            if (denied) {
                throw new SecurityException("no write-settings access");
            }
            // Otherwise the write goes to Robolectric's usual settings shadow.
            return ShadowSettings.ShadowSystem.putStringForUser(resolver, name, value, user);
        }
    }

    private static WindowManager.LayoutParams params(ControlPanelView overlay) {
        return (WindowManager.LayoutParams) overlay.getLayoutParams();
    }

    private static boolean touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // One event at x 100 and the given y, with no meta state; the result tells whether any
        // view in the tree handled it.
        boolean handled = view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
        Phone.idle(0);
        return handled;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void serviceShowsTheBarUntilDestroyedThenAsksForARestart() {
        // Stored before the service is created, so the bar height is computed from 40.
        app.getSharedPreferences("MyPref", 0).edit().putInt("Control_slide_up", 40).commit();
        ServiceController<ControlService> service = Robolectric.buildService(ControlService.class).create();
        ControlPanelView overlay = Phone.overlay();

        assertEquals(barHeight(), params(overlay).height);
        assertTrue(overlay.findViewById(R.id.view_touch).getWidth() > 0);
        // Starting the service switches brightness to manual mode.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        // START_STICKY asks the system to recreate the service after it is killed.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 1));

        // Removing the task schedules an alarm on the elapsed-realtime clock.
        service.get().onTaskRemoved(null);
        assertEquals(AlarmManager.ELAPSED_REALTIME,
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().type);

        // Destroying removes the overlay, unregisters its action receiver and broadcasts the
        // restart action.
        service.destroy();
        assertNull(Phone.overlay());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver == overlay.actionReceiver));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.controlcenter.ACTION_START_SERVICE".equals(i.getAction())));
    }

    @Test
    @Config(shadows = NoWriteSettings.class)
    public void panelRunsWithoutWriteSettingsAccess() {
        NoWriteSettings.denied = true;
        ControlPanelView overlay = Phone.startOverlay();
        Phone.swipe(overlay, -60);
        // Tapping rotate while settings writes throw must leave the panel open.
        overlay.findViewById(R.id.iv_pager_control_rotate).performClick();
        assertTrue(overlay.expanded);
    }

    @Test
    public void pressDimsTheScreenAndReleaseRestoresTheBar() {
        ControlPanelView overlay = Phone.startOverlay();
        View bar = overlay.findViewById(R.id.fr_layout_sile_up);
        int bar0 = params(overlay).height;

        // A press on the bar is handled, grows the window to the full screen height and dims what
        // lies behind it.
        assertTrue(touch(bar, MotionEvent.ACTION_DOWN, 5));
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, params(overlay).height);
        assertTrue((params(overlay).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        // A cancel is treated as a release and shrinks the window back.
        touch(bar, MotionEvent.ACTION_CANCEL, 5);
        assertEquals(bar0, params(overlay).height);
    }

    @Test
    public void swipeOutsideItsWindowDoesNotOpen() {
        ControlPanelView overlay = Phone.startOverlay();
        // One-fiftieth of the screen height, negated. A swipe one pixel short of it (limit + 1)
        // must not open; for example, 800 px gives -16, so the swipe is -15.
        int limit = -app.getResources().getDisplayMetrics().heightPixels / 50;
        Phone.swipe(overlay, limit + 1);
        // A long swipe of -200 must not open the panel either.
        Phone.swipe(overlay, -200);
        assertFalse(overlay.expanded);
        assertEquals(PanelState.COLLAPSED, overlay.slidingPanel.getPanelState());
    }

    @Test
    public void swipeUpOpensAndRefreshesThePanelAndATouchBehindClosesIt() throws Exception {
        ControlPanelView overlay = Phone.startOverlay();
        int bar0 = params(overlay).height;
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);

        Phone.swipe(overlay, -60);
        assertTrue(overlay.expanded);
        assertEquals(PanelState.EXPANDED, overlay.slidingPanel.getPanelState());
        // Opening starts exactly one animation on the drag view.
        assertEquals(1, shadowOf(overlay.dragView).getAnimations().size());
        assertEquals(View.VISIBLE, overlay.indicator.getVisibility());
        assertEquals(View.INVISIBLE, overlay.touchImage.getVisibility());
        // Wi-Fi was enabled before opening, so refreshing on open shows the checked Wi-Fi icon.
        assertEquals(R.drawable.icon_wifi_checked, Phone.imageOf(overlay, R.id.iv_pager_control_wifi));
        // MusicService is started some time after opening, so the test waits for a started service
        // before reading it.
        Phone.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Touches on the bar go to the panel while it is open.
        assertFalse(touch(overlay.findViewById(R.id.fr_layout_sile_up), MotionEvent.ACTION_DOWN, 5));

        // A press on the area behind the panel closes it; settle lets the collapse finish.
        touch(overlay.findViewById(R.id.slide_pager_lock_bot_main), MotionEvent.ACTION_DOWN, 5);
        Phone.settle(overlay);
        assertEquals(PanelState.COLLAPSED, overlay.slidingPanel.getPanelState());
        assertFalse(overlay.expanded);
        // Closing restores the bar height, hides the indicator and shows the touch image again.
        assertEquals(bar0, params(overlay).height);
        assertEquals(View.GONE, overlay.indicator.getVisibility());
        assertEquals(View.VISIBLE, overlay.touchImage.getVisibility());
    }

    @Test
    public void broadcastsShowHideAndCloseThePanel() {
        ControlPanelView overlay = Phone.startOverlay();
        assertNotNull(overlay.findViewById(R.id.iv_pager_control_wifi));
        assertNotNull(overlay.findViewById(R.id.iv_pager_music_play_pause));

        // view_touch0_OFF sets the touch image's alpha to 0 and view_touch0_ON sets it to 250.
        app.sendBroadcast(new Intent("view_touch0_OFF"));
        Phone.idle(0);
        assertEquals(0, overlay.touchImage.getImageAlpha());
        app.sendBroadcast(new Intent("view_touch0_ON"));
        Phone.idle(0);
        assertEquals(250, overlay.touchImage.getImageAlpha());

        Phone.swipe(overlay, -60);
        // This action closes an open panel.
        app.sendBroadcast(new Intent("ACTION_COLLLAPERD"));
        Phone.settle(overlay);
        assertEquals(PanelState.COLLAPSED, overlay.slidingPanel.getPanelState());

        Phone.swipe(overlay, -60);
        // view_touch0_OFF also closes an open panel.
        app.sendBroadcast(new Intent("view_touch0_OFF"));
        Phone.settle(overlay);
        assertEquals(PanelState.COLLAPSED, overlay.slidingPanel.getPanelState());
    }
}
