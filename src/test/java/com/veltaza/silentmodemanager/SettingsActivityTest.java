/*
 * Opens SettingsActivity over a saved volume and checks that the bar shows it and that touching
 * the bar or the box writes the shown values back.
 */
package com.veltaza.silentmodemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void savesWhatTheBarAndBoxShow() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.veltaza.silentmodemanager", Context.MODE_PRIVATE);
        // Saved as a float, the type SilentModeService reads for the ring volume.
        prefs.edit().putFloat("DefaultSoundVolume", 3).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBarSoundVolume);
        SeekBar.OnSeekBarChangeListener touch = shadowOf(bar).getOnSeekBarChangeListener();
        // The bar opens at the saved volume.
        assertEquals(3, bar.getProgress());

        touch.onStartTrackingTouch(bar);
        // A touch without a move writes the same value back.
        touch.onStopTrackingTouch(bar);
        assertEquals(3f, prefs.getFloat("DefaultSoundVolume", 0), 0);

        touch.onStartTrackingTouch(bar);
        bar.setProgress(5);
        touch.onStopTrackingTouch(bar);
        // Progress 5 is stored as 5.0 when the touch ends.
        assertEquals(5f, prefs.getFloat("DefaultSoundVolume", 0), 0);

        activity.findViewById(R.id.chkAlwaysSettings).performClick();
        // One click leaves CheckAlwaysNotifications false, the flag that decides whether
        // SilentModeService posts its notification.
        assertFalse(prefs.getBoolean("CheckAlwaysNotifications", true));
    }
}
