/*
 * Main settings screen tying two switches, a size seek bar and a rating dialog to shared
 * preferences, services and analytics events. onCreate clears the pause flag, starts the services
 * if the stored enable flag is on, and sets both switches before attaching their listeners;
 * setupViews then restores the stored slide-up size. The listener classes reach back into
 * prefsEditor, enableSwitch, slideUpSwitch and sizeView, so these fields are package-private.
 */
package org.selnenix.controlcenter.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.kyleduo.switchbutton.SwitchButton;

import org.selnenix.controlcenter.R;
import org.selnenix.controlcenter.analytics.Analytics;
import org.selnenix.controlcenter.analytics.RemoteConfig;
import org.selnenix.controlcenter.keys.PrefKeys;
import org.selnenix.controlcenter.receivers.MyControlReceiver;
import org.selnenix.controlcenter.services.CheckSonyService;
import org.selnenix.controlcenter.services.ControlService;

public class MainActivity extends Activity implements View.OnClickListener {

	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	// Layout Slide Up
	private RelativeLayout slideUpLayout ;
	private SeekBar seekBar;
	/**
	 * Preview whose height is the _6sdp dimension in pixels plus the size value.
	 */
	ImageView sizeView;

	SwitchButton enableSwitch, slideUpSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);

		initAnalytics();

        // MyPref holds the enable, slide-up, pause and size keys; the rating flag lives in the
        // separate launchMarket file.
        prefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // commit writes synchronously, so the cleared pause flag is stored before any service
        // starts below.
        prefsEditor.putBoolean(PrefKeys.pauseKey, false);
        prefsEditor.commit();

		enableSwitch = (SwitchButton) findViewById(R.id.sw_act_main_enable);
		// Defaults to true, so on first run the services start and both switches show on.
		boolean enabled = prefs.getBoolean(PrefKeys.enableKey, true);
		// Services are started here only when enabled and the receiver reports it is not already running.
		if (enabled && !MyControlReceiver.isControlServiceRunning(this)) {
			startService(new Intent(this,ControlService.class));
			if (Build.MANUFACTURER.equals("Sony"))
				startService(new Intent(this,CheckSonyService.class));
		}

		slideUpSwitch = (SwitchButton) findViewById(R.id.sw_slideUp_main_enable);
		// Both switches are set before their listeners are attached, so this does not fire the
		// listeners or send broadcasts.
		slideUpSwitch.setChecked(enabled);
		slideUpSwitch.setOnCheckedChangeListener(new SlideUpSwitchListener(this));

		enableSwitch.setChecked(enabled);
		enableSwitch.setOnCheckedChangeListener(new EnableSwitchListener(this));

		setupViews();
	}

	private void initAnalytics() {
		Analytics.setCallback(new FinishOnBackListener(this));

		// StartAppCallback fires the start_app event when the load reports a result.
		RemoteConfig.load(this, 2, new StartAppCallback(this));

		// back_pressed is the event FinishOnBackListener reacts to by finishing the activity.
		Analytics.register(this, "start_app", "fb", "YOUR_PLACEMENT_ID", 1, 1, 0, 0, 0, 0);

		Analytics.register(this, "back_pressed", "fb", "YOUR_PLACEMENT_ID", 1, 1, 0, 0, 0, 0);

	}

	private void setupViews(){
		TextView tvSetNewSize = (TextView) findViewById(R.id.tv_set_new_size);
		tvSetNewSize.setOnClickListener(this);

		// Item slide up
		RelativeLayout rtlSizeControl= (RelativeLayout) findViewById(R.id.rlt_main_slide_up_size_control);
		RelativeLayout rtlPrivacyPolicy = (RelativeLayout) findViewById(R.id.rlt_main_privacy_policy);
		rtlSizeControl.setOnClickListener(this);
		rtlPrivacyPolicy.setOnClickListener(this);

		slideUpLayout = (RelativeLayout) findViewById(R.id.layout_control_slide_up);
		// The size panel starts hidden; the size-control row shows it, and the set button or back
		// hides it.
		slideUpLayout.setVisibility(View.GONE);
		slideUpLayout.setOnClickListener(this);

		int savedSize = getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt(PrefKeys.slideUpControlKey,0);

		 seekBar = (SeekBar) findViewById(R.id.seekbar_slide_up);
		sizeView = (ImageView) findViewById(R.id.view_touch);

		// Height is the base dimension plus the stored size, e.g. base 12px and size 30 give 42px.
		// The width is the one the layout gives, as layout has not run yet.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sizeView.getLayoutParams().width, (int)(getResources().getDimension(R.dimen._6sdp)) + savedSize);
		sizeView.setLayoutParams(layoutParams);
		// Progress is set before the listener is attached, so restoring it posts no SeekBarTask.
		seekBar.setProgress(savedSize);

		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
	}

	/**
	 * Opens this package's store page through a market: URI. It falls back to the web store URL
	 * when no app handles that, and shows a toast if that fails too.
	 */
	public void openMarket(){
		Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ this.getPackageName())));
			} catch (Exception e1) {
				Toast.makeText(MainActivity.this, "Unable to find market app",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Commits the size under slideUpControlKey, replacing prefs and prefsEditor with fresh objects
	 * that the switch listeners use from then on.
	 */
	public void saveSize(int size) {
		prefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		prefsEditor.putInt(PrefKeys.slideUpControlKey, size);
		prefsEditor.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("TAG", "Vao");
		if (requestCode == 100)
			Log.e("TAG", "Vao1");
	}

	/**
	 * Back first hides the size panel if it is open. Otherwise, while launchMarket's check value
	 * is 0 (its default), it shows the rating dialog: Later fires back_pressed, and Yes opens the
	 * store and finishes. Once check is 1, back fires back_pressed directly.
	 */
	@Override
	public void onBackPressed() {
		if (slideUpLayout.getVisibility() == View.VISIBLE) {
			slideUpLayout.setVisibility(View.GONE);
		} else {
			SharedPreferences.Editor editor = getSharedPreferences("launchMarket", Context.MODE_PRIVATE).edit();
			if (getSharedPreferences("launchMarket", Context.MODE_PRIVATE).getInt("check", 0) == 0) {
				SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this,
						SweetAlertDialog.CUSTOM_IMAGE_TYPE);
				sweetAlertDialog.setTitleText("Please!");
				sweetAlertDialog.setContentText("Rate our app 5 stars! Thank you much!");
				sweetAlertDialog.setCustomImage(R.drawable.icon_star);
				sweetAlertDialog.setCancelText("Later");
				sweetAlertDialog.setConfirmText("Yes");
				sweetAlertDialog.showCancelButton(true);
				sweetAlertDialog.setCancelClickListener(new DismissClickListener(this, sweetAlertDialog));
				sweetAlertDialog.setConfirmClickListener(new ExitClickListener(this, editor, sweetAlertDialog)).show();
			} else {
				Analytics.trigger("back_pressed", this);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_new_size:
			saveSize(seekBar.getProgress());
			if (slideUpLayout.getVisibility() == View.VISIBLE)
				slideUpLayout.setVisibility(View.GONE);
			// If the service runs, turning the enable switch off stops the services through
			// EnableTask after 10 ms. EnableSwitchTask then turns the switch on again after 300
			// ms, restarting them once the new size is stored.
			if (MyControlReceiver.isControlServiceRunning(this)){
				enableSwitch.setChecked(false);
				new Handler().postDelayed(new EnableSwitchTask(this), 300);
			}

			break;

		case R.id.rlt_main_privacy_policy:
			Intent privacyIntent = new Intent(Intent.ACTION_VIEW);
			privacyIntent.setData(Uri.parse("https://policy.example/privacy"));
			startActivity(privacyIntent);
			break;
		case R.id.rlt_main_slide_up_size_control:
			slideUpLayout.setVisibility(View.VISIBLE);
			// Re-reads the stored size so the preview and seek bar drop any unsaved drag; since
			// the listener is attached, a changed progress also posts a SeekBarTask for the same
			// height.
			int savedSize = getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt(PrefKeys.slideUpControlKey,0);

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sizeView.getLayoutParams().width, (int)(getResources().getDimension(R.dimen._6sdp)) + savedSize);
			sizeView.setLayoutParams(layoutParams);
			seekBar.setProgress(savedSize);
		}

	}

}
