/*
 * Checks how broadcasts restart the app's services and how media keys are handled. Destroying
 * ControlService must start it again. The restart action starts CheckSonyService or nothing,
 * depending on two flags in MyPref. A media button event is shown as a toast and not passed on.
 * Results come from the services the application shadow recorded as started and from the latest
 * toast.
 */
package org.selnenix.controlcenter.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import org.selnenix.controlcenter.Phone;
import org.selnenix.controlcenter.services.CheckSonyService;
import org.selnenix.controlcenter.services.ControlService;

@RunWith(RobolectricTestRunner.class)
public class MyControlReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = Phone.prepare();
    }

    private String restartAndSeeWhatStarts() {
        // Sends the restart action. The next started service shows which service was chosen, or
        // null when none was.
        app.sendBroadcast(new Intent("com.controlcenter.ACTION_START_SERVICE"));
        Phone.idle(0);
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void destroyedOverlayIsStartedAgain() {
        // Destroying the service is enough to cause a new start once the looper runs.
        Robolectric.buildService(ControlService.class).create().destroy();
        Phone.idle(0);
        assertEquals(ControlService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pausedStartsTheCameraWatcherAndDisabledStartsNothing() {
        app.getSharedPreferences("MyPref", 0).edit().putBoolean("key pause", true).commit();
        assertEquals(CheckSonyService.class.getName(), restartAndSeeWhatStarts());
        // While paused, only the watcher is started.
        assertNull(shadowOf(app).getNextStartedService());

        // With pause off and key_enable false, nothing is started.
        app.getSharedPreferences("MyPref", 0).edit().putBoolean("key pause", false).putBoolean("key_enable", false).commit();
        assertNull(restartAndSeeWhatStarts());
    }

    @Test
    public void mediaButtonIsShownAndConsumed() {
        boolean[] later = {false};
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // Priority -1 puts this receiver after any receiver of default priority in the ordered
        // broadcast, so it runs only if the broadcast is not aborted before it.
        filter.setPriority(-1);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                later[0] = true;
            }
        }, filter);

        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            app.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_PLAY)), null);
            Phone.idle(0);
            assertEquals(action == KeyEvent.ACTION_DOWN ? "ACTION_DOWN!" : "ACTION_UP!", ShadowToast.getTextOfLatestToast());
        }
        // Still false, so neither key event reached the lower-priority receiver.
        assertFalse(later[0]);
    }
}
