package org.selnenix.controlcenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.selnenix.controlcenter.Phone;
import org.selnenix.controlcenter.R;
import org.selnenix.controlcenter.services.ControlService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = Phone.prepare();
        prefs = app.getSharedPreferences("MyPref", 0);
    }

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void openShowsBothSwitchesOnAndStartsTheOverlay() {
        prefs.edit().putBoolean("key pause", true).putInt("Control_slide_up", 30).commit();
        MainActivity activity = launch();

        assertTrue(activity.enableSwitch.isChecked());
        assertTrue(activity.slideUpSwitch.isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_control_slide_up).getVisibility());
        assertFalse(prefs.getBoolean("key pause", true));
        assertEquals((int) activity.getResources().getDimension(R.dimen._6sdp) + 30,
                activity.sizeView.getLayoutParams().height);
        assertEquals(ControlService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
