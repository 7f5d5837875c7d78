/*
 * Builds setSilentActivity, sets the hour and minute pickers and presses Enable, then checks the
 * stored settings, the service stop and start, and whether the screen closes. A running
 * SilentModeService is faked in one test so the replacement of the current period can be seen.
 */
package com.veltaza.silentmodemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SetSilentActivityTest {
    private setSilentActivity activity = Robolectric.buildActivity(setSilentActivity.class).setup().get();

    /**
     * Returns the app's private preferences, the store SilentModeService reads MODE and PERIOD
     * from.
     */
    private SharedPreferences clickEnable(int hours, int minutes) {
        ((NumberPicker) activity.findViewById(R.id.npHours)).setValue(hours);
        ((NumberPicker) activity.findViewById(R.id.npMinutes)).setValue(minutes);
        activity.findViewById(R.id.btnEnable).performClick();
        return activity.getSharedPreferences("com.veltaza.silentmodemanager", Context.MODE_PRIVATE);
    }

    @Test
    public void enableReplacesTheRunningPeriod() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, SilentModeService.class);
        // Listing the service as running is what makes the activity stop it before starting it
        // again.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
        ((CheckBox) activity.findViewById(R.id.chkEnableException)).setChecked(true);

        SharedPreferences prefs = clickEnable(1, 30);
        assertTrue(prefs.getBoolean("MODE", false));
        // 1 hour and 30 minutes is 3600 + 1800 = 5400 seconds.
        assertEquals(5400, prefs.getInt("PERIOD", 0));
        // The exception checkbox is saved under its own view name.
        assertTrue(prefs.getBoolean("chkEnableException", false));
        // The stop is checked before the start below, matching the order of a period being
        // replaced.
        assertEquals(SilentModeService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals(SilentModeService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void zeroPeriodIsIgnored() {
        // Zero hours and zero minutes store nothing, start no service and keep the screen open.
        SharedPreferences prefs = clickEnable(0, 0);
        assertFalse(prefs.contains("MODE"));
        assertNull(shadowOf(activity).getNextStartedService());
        assertFalse(activity.isFinishing());
    }
}
