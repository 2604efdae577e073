/*
 * Drives a quick-settings page. It binds icons and a brightness bar, shows the Wi-Fi, Bluetooth,
 * ringer, rotation and brightness state on them, and routes taps through onClick to toggles or to
 * activity launches that also broadcast the collapse action. Construction binds the views and
 * starts StatsUpdater, which then reposts itself on the shared static handler every 3 seconds and
 * fills the RAM, storage, CPU and battery texts through package-visible fields. The RAM-clear
 * button plays a 3.5-second animation and posts a ClearRamTask that compares ramPercent before and
 * after. lastClearTime and ramCleared block repeat clears for 15 minutes after one that freed
 * nothing. Torch state lives in camera, cameraParams and flashOn.
 */
package org.selnenix.controlcenter.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.text.DecimalFormat;

import org.selnenix.controlcenter.R;
import org.selnenix.controlcenter.utils.CacheCleaner;
import org.selnenix.controlcenter.utils.WindowParams;
import org.selnenix.controlcenter.keys.PrefKeys;

public class PagerControlPanel implements View.OnClickListener {
	/**
	 * Shared by all instances and by StatsUpdater's 3-second reposts. A no-argument Handler binds
	 * to the looper of the thread that first initializes this class.
	 */
	static Handler handler = new Handler();
	/**
	 * Cached radio state: the Wi-Fi and Bluetooth toggles decide which way to flip from these
	 * flags, not from a fresh query.
	 */
	private boolean wifiOn;
	private boolean bluetoothOn;
	private ImageView homeIcon;
	private ImageView wifiIcon;
	private ImageView bluetoothIcon;
	private ImageView soundIcon;
	private ImageView rotateIcon;
	private SeekBar brightnessBar;
	private View rootView;
	/**
	 * Read from the system setting on a 0–255 scale and used only to position the seek bar.
	 */
	private float brightness;
	private ImageView leftIcon;
	private ImageView rightIcon;
	private ImageView flashIcon;
	private ImageView calculatorIcon;
	private ImageView cameraIcon;
	private ImageView settingsIcon;

	/**
	 * Held open only while the torch is lit; toggleFlash and the camera button both release it.
	 */
	private Camera.Parameters cameraParams;
	private Camera camera;
	private boolean flashOn;

	/**
	 * These texts are written by StatsUpdater.
	 */
	TextView ramText;
	TextView memoryText;
	TextView cpuText;
	TextView batteryText;
	/**
	 * Also read by BrightnessListener, BrightnessWriter, ClearRamTask and StatsUpdater.
	 */
	Context context;

	public PagerControlPanel(Context context, View rootView, View clearView) {
		this.rootView = rootView;
		this.context = context;
		this.ramCleaner = new CacheCleaner(this.context);
		this.clearView = clearView;
		// Backdated by 15 minutes so the clear throttle in onClick counts as already elapsed.
		lastClearTime = System.currentTimeMillis() - 15 * 60 * 1000;
		// bindViews needs rootView, context, ramCleaner and clearView, which are assigned above.
		bindViews();
	}

	/**
	 * totalMemory is in kilobytes and ramPercent runs 0–100; both are refreshed by StatsUpdater.
	 * ClearRamTask compares ramPercent with a snapshot taken at tap time.
	 */
	long totalMemory;
	long ramPercent;
	/**
	 * Cumulative clock-tick counts from /proc/stat. The last* pair keeps the previous sample, so
	 * the deltas give usage over one 3-second interval.
	 */
	long cpuTotalTime;
	long cpuActiveTime;
	long lastCpuTotal;
	long lastCpuActive;
	long cpuTotalDelta;
	long cpuActiveDelta;
	/**
	 * Stays 0 until a second CPU sample exists.
	 */
	float cpuUsage;
	long lastClearTime;

	/**
	 * Formats cpuUsage with one decimal, for example 7.26 becomes 7.3.
	 */
	DecimalFormat percentFormat = new DecimalFormat("##0.0");
	private ImageView cardBackground;
	private CardView newsCard;
	/**
	 * Found in clearView rather than rootView; ClearRamTask hides it when the animation ends.
	 */
	LinearLayout clearLayout;
	private ImageView clearIcon;
	private final CacheCleaner ramCleaner;
	private View clearView;

	/**
	 * Keeps a percentage within 0–100, so 104.2 becomes 100 and -3 becomes 0. NaN passes through
	 * unchanged because both comparisons are false.
	 */
	final float clampPercent(float val) {
		if (val > 100)
			val = 100;
		else if (val < 0)
			val = 0;
		return val;
	}

	/**
	 * Run once on a new thread from bindViews; after that it reposts itself through handler.
	 */
	private Runnable statsUpdater = new StatsUpdater(this);

	/**
	 * Scratch state for StatsUpdater's /proc/stat read, kept on the panel.
	 */
	BufferedReader statReader;
	String[] statFields;
	private ImageView timerIcon;

	/**
	 * Set by ClearRamTask when a clear freed nothing; onClick then refuses clears until 15 minutes
	 * after lastClearTime.
	 */
	boolean ramCleared = false;

	/**
	 * Switches brightness to manual mode first, since a level written in automatic mode would not
	 * hold, then loads the current level into the bar. If the read fails, brightness keeps its
	 * previous value.
	 */
	private void loadBrightness() {
		try {
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		try {
			brightness = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		// setMax must come before setProgress, or a level above the default maximum of 100 would
		// be clamped.
		brightnessBar.setMax(255);
		brightnessBar.setProgress((int) brightness);
	}

	/**
	 * Looks up every view and registers this panel as click listener on the icons. It then
	 * attaches the brightness listener, starts the stats thread and finally syncs the icons
	 * through refreshStates. The clear overlay views come from clearView; the rest come from
	 * rootView.
	 */
	private void bindViews() {
		clearLayout = (LinearLayout) clearView
				.findViewById(R.id.layout_clear);
		clearIcon = (ImageView) clearView
				.findViewById(R.id.iv_clear_activity_clear);
		newsCard = (CardView) rootView.findViewById(R.id.newsCardView);
		cardBackground = (ImageView) rootView
				.findViewById(R.id.iv_bg_cardview);
		homeIcon = (ImageView) rootView.findViewById(R.id.iv_pager_control_home);
		wifiIcon = (ImageView) rootView.findViewById(R.id.iv_pager_control_wifi);
		bluetoothIcon = (ImageView) rootView
				.findViewById(R.id.iv_pager_control_bluetooth);
		soundIcon = (ImageView) rootView
				.findViewById(R.id.iv_pager_control_sound);
		rotateIcon = (ImageView) rootView
				.findViewById(R.id.iv_pager_control_rotate);
		brightnessBar = (SeekBar) rootView
				.findViewById(R.id.seek_pager_control_brightness);
		leftIcon = (ImageView) rootView.findViewById(R.id.imageView1);
		rightIcon = (ImageView) rootView.findViewById(R.id.imageView2);
		ramText = (TextView) rootView.findViewById(R.id.tv_pager_control_ram);
		memoryText = (TextView) rootView
				.findViewById(R.id.tv_pager_control_memory);
		cpuText = (TextView) rootView.findViewById(R.id.tv_pager_control_cpu);
		batteryText = (TextView) rootView
				.findViewById(R.id.tv_pager_control_battery);
		flashIcon = (ImageView) rootView.findViewById(R.id.iv_pager_control_flash);
		timerIcon = (ImageView) rootView.findViewById(R.id.iv_pager_control_timer);
		calculatorIcon = (ImageView) rootView
				.findViewById(R.id.iv_pager_control_caculator);
		cameraIcon = (ImageView) rootView.findViewById(R.id.iv_pager_control_camera);
		settingsIcon = (ImageView) rootView.findViewById(R.id.iv_pager_control_setting);
		settingsIcon.setOnClickListener(this);
		cardBackground.setOnClickListener(this);
		homeIcon.setOnClickListener(this);
		wifiIcon.setOnClickListener(this);
		bluetoothIcon.setOnClickListener(this);
		soundIcon.setOnClickListener(this);
		rotateIcon.setOnClickListener(this);
		try {
			// The listener is attached before refreshStates runs, so the setProgress call in
			// loadBrightness can fire onProgressChanged and write the same level back.
			setBrightnessListener();
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		leftIcon.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
		flashIcon.setOnClickListener(this);
		timerIcon.setOnClickListener(this);
		calculatorIcon.setOnClickListener(this);
		cameraIcon.setOnClickListener(this);

		// The first stats sample runs on this background thread; later samples run on handler's
		// looper.
		new Thread(statsUpdater).start();

		refreshStates();
	}

	/**
	 * Sets bluetoothOn and the icon from the default adapter's enabled flag.
	 */
	private void updateBluetoothState() {
		if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			bluetoothOn = true;
			bluetoothIcon
					.setImageResource(R.drawable.icon_bluetooth_checked);
		} else {
			bluetoothOn = false;
			bluetoothIcon
					.setImageResource(R.drawable.icon_bluetooth_normal);
		}
	}

	private void updateWifiState() {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiIcon.setImageResource(R.drawable.icon_wifi_normal);
			wifiOn = false;
		} else {
			wifiIcon.setImageResource(R.drawable.icon_wifi_checked);
			wifiOn = true;
		}
	}

	/**
	 * Auto-rotate on (value 1) shows the normal icon; any other value shows the checked lock icon.
	 */
	private void updateRotateState() {
		try {
			if (Settings.System.getInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION) == 1) {
				rotateIcon
						.setImageResource(R.drawable.icon_lock_rotate_normal);
			} else {
				rotateIcon
						.setImageResource(R.drawable.icon_lock_rotate_checked);
			}
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void updateSoundState() {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Ringer mode maps to an icon: silent to mute, vibrate to vibration, normal to volume.
		// Other values leave the icon unchanged.
		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			soundIcon.setImageResource(R.drawable.icon_mute_checked);
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			soundIcon.setImageResource(R.drawable.icon_vb);
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			soundIcon.setImageResource(R.drawable.icon_volume);
			break;
		default:
			break;
		}
	}

	/**
	 * Turning off sets FLASH_MODE_OFF, stops the preview and releases the held camera. Turning on
	 * first probes with isCameraInUse, then opens the camera, sets torch mode and starts the
	 * preview. Any exception releases the camera, resets the icon level and flashOn, and shows a
	 * toast.
	 */
	private void toggleFlash() {
		try {
			if (flashOn) {
				flashIcon.setImageLevel(0);
				cameraParams.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(cameraParams);
				camera.stopPreview();
				if (camera != null) {
					camera.release();
				}
				flashOn = false;
			} else {
				// The torch branch runs only when the camera is free.
				if (!isCameraInUse()) {
					// Image level 1 marks the lit state and level 0 the unlit one.
					flashIcon.setImageLevel(1);
					// isCameraInUse opened and released the camera just before, so this is a
					// second open.
					camera = Camera.open();
					cameraParams = camera.getParameters();
					cameraParams.setFlashMode(Parameters.FLASH_MODE_TORCH);
					camera.setParameters(cameraParams);
					camera.startPreview();
					flashOn = true;
				} else {
					Toast.makeText(context, R.string.cmera_on_not_flash,
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			// A camera that refused the torch is released, so other apps can open it.
			if (camera != null) {
				camera.release();
			}
			flashIcon.setImageLevel(0);
			flashOn = false;
			Toast.makeText(context, R.string.not_flast, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Flips based on the cached bluetoothOn and updates the icon at once, without waiting for the
	 * adapter to finish switching.
	 */
	private void toggleBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothOn) {
			bluetoothOn = false;
			adapter.disable();
			bluetoothIcon
					.setImageResource(R.drawable.icon_bluetooth_normal);
			Log.e("setBluetooth", "setBluetooth: oFF");
		} else {
			bluetoothIcon
					.setImageResource(R.drawable.icon_bluetooth_checked);
			bluetoothOn = true;
			Log.e("setBluetooth", "setBluetooth: one");
			adapter.enable();
		}
	}

	/**
	 * The flag and icon change at once; the return value of setWifiEnabled is not checked.
	 */
	private void toggleWifi() {
		WifiManager manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiOn) {
			manager.setWifiEnabled(false);
			wifiOn = false;
			wifiIcon.setImageResource(R.drawable.icon_wifi_normal);
		} else {
			wifiOn = true;
			manager.setWifiEnabled(true);
			wifiIcon.setImageResource(R.drawable.icon_wifi_checked);
		}
	}

	/**
	 * Reads ACCELEROMETER_ROTATION and writes the opposite: 1 becomes 0 with the checked lock
	 * icon, anything else becomes 1 with the normal icon. A denied write leaves the icon as it
	 * was.
	 */
	private void toggleRotate() {
		try {
			if (Settings.System.getInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION) == 1) {
				Settings.System.putInt(context.getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0);
				rotateIcon
						.setImageResource(R.drawable.icon_lock_rotate_checked);
			} else {
				Settings.System.putInt(context.getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 1);
				rotateIcon
						.setImageResource(R.drawable.icon_lock_rotate_normal);
			}
		} catch (SettingNotFoundException | SecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cycles the ringer from normal to vibrate, vibrate to silent and silent to normal. Each step
	 * sets the icon that updateSoundState would show for the new mode.
	 */
	private void toggleSound() {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			soundIcon.setImageResource(R.drawable.icon_volume);
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			soundIcon.setImageResource(R.drawable.icon_mute_checked);
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			soundIcon.setImageResource(R.drawable.icon_vb);
			break;
		default:
			break;
		}
	}

	// Returns true when the camera cannot be opened (e.g. it is in use).
	private boolean isCameraInUse() {
		// The probe releases the camera in finally, so a successful open never leaves it held.
		Camera cm = null;
		try {
			cm = Camera.open();
		} catch (RuntimeException e) {
			return true;
		} finally {
			if (cm != null) {
				cm.release();
			}
		}
		return false;
	}

	private void setBrightnessListener() throws SettingNotFoundException {
		brightnessBar.setOnSeekBarChangeListener(new BrightnessListener(this));
	}

	/**
	 * Re-reads system state into the icons and brightness bar; called at construction and from
	 * ControlPanelAdapter.refresh.
	 */
	public void refreshStates() {
		updateWifiState();
		updateRotateState();
		updateBluetoothState();
		updateSoundState();
		loadBrightness();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pager_control_wifi:
			toggleWifi();
			break;
		case R.id.iv_pager_control_bluetooth:
			toggleBluetooth();
			break;
		case R.id.iv_pager_control_sound:
			toggleSound();
			break;
		case R.id.iv_pager_control_rotate:
			toggleRotate();
			break;
		case R.id.iv_pager_control_home:
			// 900000 ms is 15 minutes. Once that much time has passed since lastClearTime, the
			// block set by ClearRamTask lifts.
			if (System.currentTimeMillis() - lastClearTime > 900000) {
				ramCleared = false;
			}
			if (!ramCleared) {
				// Snapshot taken before clearing. ClearRamTask subtracts whatever ramPercent
				// StatsUpdater has stored by the time the task runs 3500 ms later.
				final long ramBefore = ramPercent;
				clearLayout.setVisibility(View.VISIBLE);
				// The animation resource must be set as background before getBackground can return
				// it as the AnimationDrawable started below.
				clearIcon.setBackgroundResource(R.drawable.animation_clear_ram);
				final AnimationDrawable frameAnimation = (AnimationDrawable) clearIcon
						.getBackground();
				new Handler().postDelayed(new ClearRamTask(this, frameAnimation, ramBefore), 3500);
				ramCleaner.clearBackgroundCaches();
				frameAnimation.start();
				AnimatorSet animatorSet = new AnimatorSet();
				// Slides the icon in from two widths to the left over the same 3500 ms as the
				// posted task. getWidth is 0 before layout, and then the icon does not move.
				animatorSet
						.playTogether(ObjectAnimator
								.ofFloat(clearIcon, "translationX",
										-2 * clearIcon.getWidth(), 0f)
								.setDuration(3500));
				animatorSet.start();
			} else {
				Toast.makeText(context,
						"Your Ram is very GOOD. Don't need clear Ram. Thank!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_pager_control_timer:
			Intent alarmsIntent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
			alarmsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(alarmsIntent);
			// Each launch here also broadcasts PrefKeys.collapseAction.
			context.sendBroadcast(new Intent(PrefKeys.collapseAction));
			break;
		case R.id.iv_pager_control_caculator:
			Intent calculatorIntent = WindowParams
					.findCalculatorLaunchIntent(context);
			// When no calculator is found, nothing is launched or broadcast.
			if (calculatorIntent != null) {
				calculatorIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(calculatorIntent);
				context.sendBroadcast(new Intent(PrefKeys.collapseAction));
			}
			break;
		case R.id.iv_pager_control_flash:
			toggleFlash();
			break;
		case R.id.iv_pager_control_camera:
			// A lit torch holds the camera, so it is turned off and released before the capture
			// activity opens.
			if (flashOn) {
				flashIcon.setImageLevel(0);
				cameraParams.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(cameraParams);
				camera.stopPreview();
				if (camera != null) {
					camera.release();
				}
				flashOn = false;
			}
			Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intentCamera.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intentCamera);
			context.sendBroadcast(new Intent(PrefKeys.collapseAction));
			break;
		case R.id.iv_pager_control_setting:
			Intent intentSetting = new Intent(Settings.ACTION_SETTINGS);
			intentSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.sendBroadcast(new Intent(PrefKeys.collapseAction));
			context.startActivity(intentSetting);
			break;
		default:
			break;
		}

	}
}
