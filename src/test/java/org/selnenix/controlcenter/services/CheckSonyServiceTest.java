/*
 * Tests the service that polls which app is in front, with a shadow that swaps
 * ForegroundAppFinder.findForegroundPackage for a static field. Each test creates and starts the
 * service, then lets 1000 ms of looper time pass. With the camera package in front and the overlay
 * running, the service sets "key pause", broadcasts STOP and stops ControlService. With another
 * app in front, it clears a pause that was set and starts ControlService again.
 */
package org.selnenix.controlcenter.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import org.selnenix.controlcenter.Phone;
import org.selnenix.controlcenter.utils.ForegroundAppFinder;

/**
 * The utils package is app code, so it must be instrumented for the Device shadow to replace
 * ForegroundAppFinder's method.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckSonyServiceTest.Device.class, instrumentedPackages = "org.selnenix.controlcenter.utils")
public class CheckSonyServiceTest {
    private static final String CAMERA = "com.sonyericsson.android.camera";
    private Application app;
    private SharedPreferences prefs;

    /** The device's answer to which app is in front. */
    @Implements(ForegroundAppFinder.class)
    public static class Device {
        /**
         * Read at each poll, so changing it between idles changes what the next tick sees.
         */
        static String foreground;

        @Implementation
        protected static String findForegroundPackage() {
            return foreground;
        }
    }

    @Before
    public void setUp() {
        app = Phone.prepare();
        prefs = app.getSharedPreferences("MyPref", 0);
    }

    private ServiceController<CheckSonyService> watch(String foreground) {
        Device.foreground = foreground;
        // Created and given one start command, then 1000 ms of looper time pass.
        ServiceController<CheckSonyService> service = Robolectric.buildService(CheckSonyService.class).create().startCommand(0, 1);
        Phone.idle(1000);
        return service;
    }

    @Test
    public void cameraInFrontPausesTheOverlay() {
        Phone.overlayRunning(true);
        watch(CAMERA);
        assertTrue(prefs.getBoolean("key pause", false));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "STOP".equals(i.getAction())));
        assertEquals(ControlService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void otherAppInFrontResumesOnlyAPausedOverlay() {
        Phone.overlayRunning(false);
        watch("com.example.browser");
        // Not paused, so nothing is restarted even though the overlay is not running.
        assertNull(shadowOf(app).getNextStartedService());

        prefs.edit().putBoolean("key pause", true).commit();
        // The pause is set from outside; the next tick clears it and starts the overlay again.
        Phone.idle(1000);
        assertFalse(prefs.getBoolean("key pause", true));
        assertEquals(ControlService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void destroyStopsPollingAndAsksForARestart() {
        Phone.overlayRunning(true);
        ServiceController<CheckSonyService> service = watch("com.example.browser");
        // Destroying asks for a restart by broadcasting the restart action.
        service.destroy();
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.controlcenter.ACTION_START_SERVICE".equals(i.getAction())));

        // The tick already queued runs once more, then the chain ends.
        Phone.idle(1000);
        Device.foreground = CAMERA;
        Phone.idle(3000);
        // The camera is now in front, yet no pause was set, so polling had ended.
        assertFalse(prefs.getBoolean("key pause", false));
    }
}
