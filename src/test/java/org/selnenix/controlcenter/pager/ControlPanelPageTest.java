/*
 * Robolectric tests of the control panel page inside the overlay window. Each test sets the
 * phone's state through Phone and the Wi-Fi, audio, Bluetooth and settings services, starts
 * ControlService with Phone.startOverlay, clicks the page's buttons and then reads back device
 * state, shown icons, toasts, started activities and broadcasts. The PagerControlPanel behind the
 * page is reached by reflection through the overlay's adapter, which exposes its camera, cleaner
 * timestamp and refresh method. Two Camera shadows, chosen per test through @Config, stand for a
 * camera that cannot be opened and one that refuses torch mode.
 */
package org.selnenix.controlcenter.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import org.selnenix.controlcenter.Phone;
import org.selnenix.controlcenter.R;
import org.selnenix.controlcenter.view.ControlPanelView;

@RunWith(RobolectricTestRunner.class)
public class ControlPanelPageTest {
    private Application app;
    private AudioManager audio;
    private WifiManager wifi;

    /** A camera that another app holds. */
    @Implements(Camera.class)
    public static class BusyCamera {
        /**
         * Makes every Camera.open() throw, so the panel's path for a camera it cannot open runs.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("in use");
        }
    }

    /** A camera that opens but refuses torch mode. */
    @Implements(Camera.class)
    public static class TorchlessCamera extends ShadowCamera {
        /**
         * Opening still works through ShadowCamera, but any setParameters call throws, so the
         * panel gets a camera yet cannot switch it to torch mode.
         */
        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            throw new RuntimeException("setParameters failed");
        }
    }

    @Before
    public void setUp() {
        app = Phone.prepare();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Reads overlay.pagerAdapter.controlPanel by reflection; renaming either field breaks every
     * test that calls this.
     */
    private static PagerControlPanel panelOf(ControlPanelView overlay) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(overlay, "pagerAdapter"), "controlPanel");
    }

    private static void click(View overlay, int id) {
        overlay.findViewById(id).performClick();
    }

    /**
     * Takes the next started activity, requires FLAG_ACTIVITY_NEW_TASK among its flags (others may
     * be set too) and the given collapse broadcast among those sent, and returns the activity's
     * action for the caller to compare.
     */
    private String lastActivity(String collapse) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> collapse.equals(i.getAction())));
        return intent.getAction();
    }

    /**
     * Icons reflect the device at start: Wi-Fi off shows the normal icon, Bluetooth on the checked
     * one, vibrate the vb icon, auto-rotate 0 the checked rotation-lock icon, and the brightness
     * bar spans 0 to 255 at the stored 200.
     */
    @Test
    public void iconsMirrorTheDevice() {
        wifi.setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().enable();
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        ControlPanelView overlay = Phone.startOverlay();

        assertEquals(R.drawable.icon_wifi_normal, Phone.imageOf(overlay, R.id.iv_pager_control_wifi));
        assertEquals(R.drawable.icon_bluetooth_checked, Phone.imageOf(overlay, R.id.iv_pager_control_bluetooth));
        assertEquals(R.drawable.icon_vb, Phone.imageOf(overlay, R.id.iv_pager_control_sound));
        assertEquals(R.drawable.icon_lock_rotate_checked, Phone.imageOf(overlay, R.id.iv_pager_control_rotate));
        SeekBar brightness = (SeekBar) overlay.findViewById(R.id.seek_pager_control_brightness);
        assertEquals(255, brightness.getMax());
        assertEquals(200, brightness.getProgress());

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // refreshStates re-reads the device without restarting the overlay, so the silent mode set
        // after start now shows as muted.
        panelOf(overlay).refreshStates();
        assertEquals(R.drawable.icon_mute_checked, Phone.imageOf(overlay, R.id.iv_pager_control_sound));
    }

    /**
     * Each toggle writes to the device: Wi-Fi goes from on to off with the normal icon, Bluetooth
     * turns on, auto-rotate goes from 1 to 0, and the brightness bar's progress of 90 becomes
     * SCREEN_BRIGHTNESS.
     */
    @Test
    public void togglesSwitchTheDevice() throws Exception {
        wifi.setWifiEnabled(true);
        ControlPanelView overlay = Phone.startOverlay();
        click(overlay, R.id.iv_pager_control_wifi);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.drawable.icon_wifi_normal, Phone.imageOf(overlay, R.id.iv_pager_control_wifi));
        click(overlay, R.id.iv_pager_control_bluetooth);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        click(overlay, R.id.iv_pager_control_rotate);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(R.drawable.icon_lock_rotate_checked, Phone.imageOf(overlay, R.id.iv_pager_control_rotate));
        ((SeekBar) overlay.findViewById(R.id.seek_pager_control_brightness)).setProgress(90);
        Phone.idle(0);
        assertEquals(90, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    /**
     * From normal, three clicks step the ringer to vibrate, silent and back to normal, showing the
     * vb, mute_checked and volume icons in turn.
     */
    @Test
    public void ringerCyclesNormalVibrateSilent() {
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        ControlPanelView overlay = Phone.startOverlay();
        int[] modes = {AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL};
        int[] icons = {R.drawable.icon_vb, R.drawable.icon_mute_checked, R.drawable.icon_volume};
        for (int i = 0; i < 3; i++) {
            click(overlay, R.id.iv_pager_control_sound);
            assertEquals(modes[i], audio.getRingerMode());
            assertEquals(icons[i], Phone.imageOf(overlay, R.id.iv_pager_control_sound));
        }
    }

    /**
     * The flash icon's drawable level is its on/off state: 1 once the torch is lit with
     * FLASH_MODE_TORCH, 0 after a second click, which also releases the camera; with the torch
     * lit, the camera shortcut sets it to 0 and opens image capture as a new task, collapsing the
     * panel.
     */
    @Test
    public void flashLightsTheTorchAndTheCameraButtonPutsItOut() {
        ControlPanelView overlay = Phone.startOverlay();
        ImageView flash = (ImageView) overlay.findViewById(R.id.iv_pager_control_flash);
        click(overlay, R.id.iv_pager_control_flash);
        assertEquals(1, flash.getDrawable().getLevel());
        // The panel keeps the opened camera in its camera field, so the torch mode is read
        // straight from it.
        Camera camera = ReflectionHelpers.getField(panelOf(overlay), "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        click(overlay, R.id.iv_pager_control_flash);
        assertEquals(0, flash.getDrawable().getLevel());
        assertTrue(shadowOf(camera).isReleased());

        click(overlay, R.id.iv_pager_control_flash);
        click(overlay, R.id.iv_pager_control_camera);
        assertEquals(0, flash.getDrawable().getLevel());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, lastActivity("ACTION_COLLLAPERD"));
    }

    /**
     * When the camera cannot be opened, the flash shows the cmera_on_not_flash text and its level
     * stays 0.
     */
    @Test
    @Config(shadows = BusyCamera.class)
    public void flashTellsWhenTheCameraIsInUse() {
        ControlPanelView overlay = Phone.startOverlay();
        click(overlay, R.id.iv_pager_control_flash);
        assertEquals(app.getString(R.string.cmera_on_not_flash), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ImageView) overlay.findViewById(R.id.iv_pager_control_flash)).getDrawable().getLevel());
    }

    /**
     * When torch mode cannot be set, the panel shows not_flast, keeps level 0 and releases the
     * camera it opened.
     */
    @Test
    @Config(shadows = TorchlessCamera.class)
    public void flashReleasesACameraThatRefusesTheTorch() {
        ControlPanelView overlay = Phone.startOverlay();
        click(overlay, R.id.iv_pager_control_flash);
        assertEquals(app.getString(R.string.not_flast), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ImageView) overlay.findViewById(R.id.iv_pager_control_flash)).getDrawable().getLevel());
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(panelOf(overlay), "camera")).isReleased());
    }

    /**
     * Timer and settings open their system screens as new tasks and collapse the panel; the
     * calculator button starts nothing until the calculator package with a launcher activity is
     * installed, then launches that package with flags of exactly FLAG_ACTIVITY_NEW_TASK.
     */
    @Test
    public void shortcutsOpenTheirAppsAndClose() {
        ControlPanelView overlay = Phone.startOverlay();
        click(overlay, R.id.iv_pager_control_timer);
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, lastActivity("ACTION_COLLLAPERD"));
        click(overlay, R.id.iv_pager_control_setting);
        assertEquals(Settings.ACTION_SETTINGS, lastActivity("ACTION_COLLLAPERD"));
        click(overlay, R.id.iv_pager_control_caculator);
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo calculator = new PackageInfo();
        calculator.packageName = "com.android.calculator2";
        calculator.applicationInfo = new ApplicationInfo();
        calculator.applicationInfo.packageName = calculator.packageName;
        shadowOf(app.getPackageManager()).installPackage(calculator);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(calculator.packageName, "Calculator"));
        // The MAIN and LAUNCHER filter lets the package manager resolve a launch activity for the
        // installed package.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(calculator.packageName, "Calculator"),
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        click(overlay, R.id.iv_pager_control_caculator);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(calculator.packageName, started.getComponent().getPackageName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    /**
     * Installs a package with the given ApplicationInfo flags whose data directory lies under this
     * app's cache directory, creates dataDir/cache/file there and returns that file, so a test can
     * see whether the cleaner deleted it.
     */
    private File appWithCache(String name, int flags) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        info.applicationInfo.dataDir = new File(app.getCacheDir(), name).getPath();
        File cached = new File(info.applicationInfo.dataDir, "cache/file");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        shadowOf(app.getPackageManager()).installPackage(info);
        return cached;
    }

    /**
     * The home button runs the cleaner: the clear layout and its animation show, the non-system
     * app's cache directory is deleted while the FLAG_SYSTEM app's file stays, and the game is the
     * package whose background processes were killed last.
     */
    @Test
    public void cleanerClearsOtherAppsAndReportsWhatItFreed() throws Exception {
        File game = appWithCache("com.example.game", 0);
        File system = appWithCache("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        ControlPanelView overlay = Phone.startOverlay();
        PagerControlPanel panel = panelOf(overlay);
        View clear = overlay.findViewById(R.id.layout_clear);

        // Free memory rises from 1.5 GB to 2 GB after the start-up reading, so the reading after
        // the clear shows less RAM in use.
        Phone.setMemory(4L << 30, 2L << 30);
        click(overlay, R.id.iv_pager_control_home);
        assertEquals(View.VISIBLE, clear.getVisibility());
        ImageView icon = (ImageView) overlay.findViewById(R.id.iv_clear_activity_clear);
        assertTrue(((AnimationDrawable) icon.getBackground()).isRunning());
        assertFalse(game.getParentFile().exists());
        assertTrue(system.exists());
        assertEquals("com.example.game", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());

        // 62% of 4 GB in use at the click, 50% when the stats next run: 491 MB freed.
        Phone.idle(3500);
        assertEquals(View.INVISIBLE, clear.getVisibility());
        // Worked out, 4096 MB × (62 − 50)% = 491.52, shown with the fraction dropped; after the
        // report ramCleared is false again.
        assertEquals("Clear your RAM complete (Clear: 491Mb)", ShadowToast.getTextOfLatestToast());
        assertFalse(panel.ramCleared);
    }

    /**
     * When nothing is freed, the cleaner reports RAM as good and then rests for 900000 ms (15
     * minutes): a second click keeps the clear layout hidden and adds no toast, two having been
     * shown in all.
     */
    @Test
    public void cleanerRestsFifteenMinutesWhenNothingWasFreed() {
        ControlPanelView overlay = Phone.startOverlay();
        PagerControlPanel panel = panelOf(overlay);
        View clear = overlay.findViewById(R.id.layout_clear);
        click(overlay, R.id.iv_pager_control_home);
        Phone.idle(3500);
        assertEquals("Your Ram is very GOOD. Don't need clear Ram. Thank!", ShadowToast.getTextOfLatestToast());

        click(overlay, R.id.iv_pager_control_home);
        assertEquals(View.INVISIBLE, clear.getVisibility());
        assertEquals(2, ShadowToast.shownToastCount());

        // Moving the stored time back by 900001 ms puts it just past the 900000 ms rest, so the
        // next click runs the cleaner again.
        panel.lastClearTime -= 900001;
        click(overlay, R.id.iv_pager_control_home);
        assertEquals(View.VISIBLE, clear.getVisibility());
    }

    /**
     * Figures come from Phone.prepare: battery 80% from the sticky broadcast's level, storage 60%
     * from 600 of 1000 blocks used, RAM 62% from 2.5 of 4 GB in use with the fraction dropped, and
     * CPU 0.0% on its first reading.
     */
    @Test
    public void statsShowBatteryStorageRamAndCpu() throws Exception {
        ControlPanelView overlay = Phone.startOverlay();
        TextView cpu = (TextView) overlay.findViewById(R.id.tv_pager_control_cpu);
        // waitFor sleeps and runs the main looper until the CPU text is non-empty, since it is not
        // yet set when the overlay starts.
        Phone.waitFor(() -> cpu.getText().length() > 0);
        assertEquals("80%", ((TextView) overlay.findViewById(R.id.tv_pager_control_battery)).getText().toString());
        assertEquals("60%", ((TextView) overlay.findViewById(R.id.tv_pager_control_memory)).getText().toString());
        assertEquals("62%", ((TextView) overlay.findViewById(R.id.tv_pager_control_ram)).getText().toString());
        assertEquals("0.0%", cpu.getText().toString());

        // With 1 GB of 4 GB free, the refresh within 3000 ms shows 75% in use; the CPU value is
        // only checked to lie in 0 to 100.
        Phone.setMemory(4L << 30, 1L << 30);
        Phone.idle(3000);
        assertEquals("75%", ((TextView) overlay.findViewById(R.id.tv_pager_control_ram)).getText().toString());
        float usage = Float.parseFloat(cpu.getText().toString().replace("%", ""));
        assertTrue(usage >= 0 && usage <= 100);

        // clampPercent bounds a value to 0 to 100: 104.2 gives 100, -3 gives 0 and 15 stays 15.
        PagerControlPanel panel = panelOf(overlay);
        assertEquals(100f, panel.clampPercent(104.2f), 0);
        assertEquals(0f, panel.clampPercent(-3f), 0);
        assertEquals(15f, panel.clampPercent(15f), 0);
    }
}
