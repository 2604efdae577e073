/*
 * Robolectric tests of MainActivity's settings screen on a phone set up by Phone.prepare. Each
 * test seeds the "MyPref" or "launchMarket" preferences, builds the activity, works its switches,
 * size editor, links and back button, and then checks stored preferences, started and stopped
 * services, broadcasts and launched activities. Some checks follow Phone.idle because the activity
 * posts part of its work to the main looper instead of doing it inside the click.
 */
package org.selnenix.controlcenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.selnenix.controlcenter.Phone;
import org.selnenix.controlcenter.R;
import org.selnenix.controlcenter.services.CheckSonyService;
import org.selnenix.controlcenter.services.ControlService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    /**
     * The activity's "MyPref" store; tests write it before launch to pick the starting state and
     * read it afterwards to check what was saved.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = Phone.prepare();
        prefs = app.getSharedPreferences("MyPref", 0);
    }

    /**
     * Builds the activity through create, start and resume, then empties the started-service queue
     * so nextStarted() reports only what the test's own actions start.
     */
    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearStartedServices();
        return activity;
    }

    /**
     * Pops the oldest recorded service start and gives its class name; null means no more starts
     * were recorded.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Action of the latest broadcast; at least one must have been sent, as get(size - 1) throws on
     * an empty list.
     */
    private String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    /**
     * With "key pause" true and a stored size of 30, opening turns both switches on, hides the
     * editor, resets the pause flag, makes the preview full width and _6sdp + 30 px tall, and
     * starts ControlService and nothing else.
     */
    @Test
    public void openShowsBothSwitchesOnAndStartsTheOverlay() {
        prefs.edit().putBoolean("key pause", true).putInt("Control_slide_up", 30).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.enableSwitch.isChecked());
        assertTrue(activity.slideUpSwitch.isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_control_slide_up).getVisibility());
        assertFalse(prefs.getBoolean("key pause", true));
        assertEquals((int) activity.getResources().getDimension(R.dimen._6sdp) + 30,
                activity.sizeView.getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.sizeView.getLayoutParams().width);
        assertEquals(ControlService.class.getName(), nextStarted());
        assertNull(nextStarted());
    }

    /**
     * Nothing starts while the running-service list holds ControlService; without it, a Sony build
     * starts ControlService first and CheckSonyService second.
     */
    @Test
    public void openStartsNothingWhileTheOverlayRunsAndTheCameraWatcherOnSony() {
        Phone.overlayRunning(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(nextStarted());

        Phone.overlayRunning(false);
        ShadowBuild.setManufacturer("Sony");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(ControlService.class.getName(), nextStarted());
        assertEquals(CheckSonyService.class.getName(), nextStarted());
    }

    /**
     * A stored key_enable of false keeps both switches off and starts no service.
     */
    @Test
    public void openKeepsATurnedOffOverlayOff() {
        prefs.edit().putBoolean("key_enable", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.enableSwitch.isChecked());
        assertFalse(activity.slideUpSwitch.isChecked());
        assertNull(nextStarted());
    }

    /**
     * Switching off stores key_enable false, unchecks the slide-up switch, broadcasts
     * view_touch0_OFF and STOP, and stops ControlService then CheckSonyService; switching on
     * restores both and starts ControlService again.
     */
    @Test
    public void masterSwitchStopsAndRestartsTheServices() {
        MainActivity activity = launch();
        activity.enableSwitch.setChecked(false);
        Phone.idle(10);

        assertFalse(prefs.getBoolean("key_enable", true));
        assertFalse(activity.slideUpSwitch.isChecked());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "view_touch0_OFF".equals(i.getAction())));
        assertTrue(sent.stream().anyMatch(i -> "STOP".equals(i.getAction())));
        assertEquals(ControlService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(CheckSonyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        activity.enableSwitch.setChecked(true);
        // No service has started right after checking; the start runs only once the looper is
        // idled below.
        assertNull(nextStarted());
        Phone.idle(10);
        assertTrue(prefs.getBoolean("key_enable", false));
        assertTrue(activity.slideUpSwitch.isChecked());
        assertEquals(ControlService.class.getName(), nextStarted());
    }

    /**
     * The slide-up switch stores its state under KEY_ENABLE_2 and broadcasts view_touch0_OFF or
     * view_touch0_ON to match.
     */
    @Test
    public void slideUpSwitchStoresAndBroadcastsItsState() {
        MainActivity activity = launch();
        activity.slideUpSwitch.setChecked(false);
        Phone.idle(10);
        assertFalse(prefs.getBoolean("KEY_ENABLE_2", true));
        assertEquals("view_touch0_OFF", lastBroadcast());

        activity.slideUpSwitch.setChecked(true);
        Phone.idle(10);
        assertTrue(prefs.getBoolean("KEY_ENABLE_2", false));
        assertEquals("view_touch0_ON", lastBroadcast());
    }

    /**
     * The size row opens the editor with the seek bar at the stored 20; moving it to 45 makes the
     * preview base + 45 tall, and the set button stores 45 and hides the editor.
     */
    @Test
    public void sizeEditorResizesThePreviewAndStoresTheSize() {
        prefs.edit().putInt("Control_slide_up", 20).commit();
        MainActivity activity = launch();
        int base = (int) activity.getResources().getDimension(R.dimen._6sdp);
        View editor = activity.findViewById(R.id.layout_control_slide_up);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar_slide_up);

        activity.findViewById(R.id.rlt_main_slide_up_size_control).performClick();
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertEquals(20, seekBar.getProgress());
        seekBar.setProgress(45);
        Phone.idle(1);
        assertEquals(base + 45, activity.sizeView.getLayoutParams().height);

        activity.findViewById(R.id.tv_set_new_size).performClick();
        assertEquals(45, prefs.getInt("Control_slide_up", 0));
        assertEquals(View.GONE, editor.getVisibility());
        // The overlay is not running, so it is not restarted.
        assertTrue(activity.enableSwitch.isChecked());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    /**
     * With the overlay listed as running, setting a size unchecks the master switch at once and
     * checks it again within 300 ms; 10 ms later ControlService has been stopped and started.
     */
    @Test
    public void newSizeRestartsARunningOverlay() {
        MainActivity activity = launch();
        Phone.overlayRunning(true);
        activity.findViewById(R.id.tv_set_new_size).performClick();
        assertFalse(activity.enableSwitch.isChecked());
        Phone.idle(300);
        assertTrue(activity.enableSwitch.isChecked());
        Phone.idle(10);
        assertEquals(ControlService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(ControlService.class.getName(), nextStarted());
    }

    @Test
    public void privacyRowOpensThePolicy() {
        MainActivity activity = launch();
        activity.findViewById(R.id.rlt_main_privacy_policy).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://policy.example/privacy", intent.getDataString());
    }

    /**
     * Presses back and returns the dialog it showed, or null when back showed none.
     */
    private SweetAlertDialog backToPrompt(MainActivity activity) {
        activity.onBackPressed();
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * With the editor open, back only hides it: no prompt appears and the activity keeps running.
     */
    @Test
    public void backClosesTheEditorFirst() {
        MainActivity activity = launch();
        activity.findViewById(R.id.rlt_main_slide_up_size_control).performClick();
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_control_slide_up).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    /**
     * Confirming the prompt opens the app's store page by a market: URI, stores check = 1 under
     * "launchMarket" and finishes the activity.
     */
    @Test
    public void ratingYesOpensTheStoreAndLeaves() {
        MainActivity activity = launch();
        SweetAlertDialog dialog = backToPrompt(activity);
        assertTrue(dialog.isShowing());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        assertEquals("market://details?id=org.selnenix.controlcenter", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, app.getSharedPreferences("launchMarket", 0).getInt("check", 0));
        assertTrue(activity.isFinishing());
    }

    /**
     * checkActivities(true) makes the shadow refuse intents that no activity resolves: with
     * neither a store app nor a browser, openMarket shows a toast, and once a browser resolves the
     * store's web address it starts that intent instead.
     */
    @Test
    public void storeFallsBackToTheWebThenToAToast() {
        MainActivity activity = launch();
        shadowOf(app).checkActivities(true);
        activity.openMarket();
        assertEquals("Unable to find market app", ShadowToast.getTextOfLatestToast());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=org.selnenix.controlcenter"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        activity.openMarket();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * Choosing later finishes the activity but leaves check at 0, so the prompt is still due on
     * the next back press.
     */
    @Test
    public void ratingLaterLeavesWithoutRating() {
        MainActivity activity = launch();
        SweetAlertDialog dialog = backToPrompt(activity);
        dialog.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, app.getSharedPreferences("launchMarket", 0).getInt("check", 0));
    }

    /**
     * Once check is 1, back finishes at once and shows no prompt.
     */
    @Test
    public void backLeavesAtOnceOnceRated() {
        app.getSharedPreferences("launchMarket", 0).edit().putInt("check", 1).commit();
        MainActivity activity = launch();
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }
}
