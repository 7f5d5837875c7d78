/*
 * Shows the settings screen, loading a notification checkbox and a ring-volume seek bar from the
 * package-named preferences and saving each change back immediately. The volume is stored as a
 * float under DefaultSoundVolume and is bounded by this device's maximum ring-stream volume.
 */
package com.veltaza.silentmodemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

public class SettingsActivity extends AppCompatActivity {
    String PACKAGE_NAME = "com.veltaza.silentmodemanager";
    String DEFAULT_VOLUME = "DefaultSoundVolume";
    String CHECK_ALWAYS_NOTIFICATIONS = "CheckAlwaysNotifications";
    /**
     * step, max and min map seek-bar positions to volume levels as value = min + progress * step;
     * onCreate sets all three.
     */
    int step = 0;
    int max = 0;
    int min = 0;
    double value = 0;
    SeekBar seekBarVolumeSound;
    CheckBox chkNotificationEnabled;
    SharedPreferences sharedpreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        AudioManager myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sharedpreferences = getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
        step = 1;
        max = myAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        min = 0;
        chkNotificationEnabled = (CheckBox) findViewById(R.id.chkAlwaysSettings);
        seekBarVolumeSound = (SeekBar) findViewById(R.id.seekBarSoundVolume);
        // With min 0 and step 1, the bar's range equals the stream maximum, so a maximum of 7
        // gives positions 0 to 7.
        seekBarVolumeSound.setMax((max - min) / step);

        // Defaults to checked when the key has never been saved.
        chkNotificationEnabled.setChecked(sharedpreferences.getBoolean(CHECK_ALWAYS_NOTIFICATIONS, true));
        // A stored level above this device's maximum, such as 10 against a maximum of 7, is
        // clamped to the maximum, and an absent key shows the maximum. The int cast truncates the
        // stored float.
        if (max >= (int) sharedpreferences.getFloat(DEFAULT_VOLUME, max))
            seekBarVolumeSound.setProgress((int) sharedpreferences.getFloat(DEFAULT_VOLUME, max));
        else
            seekBarVolumeSound.setProgress(max);

        chkNotificationEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean(CHECK_ALWAYS_NOTIFICATIONS, isChecked);
                editor.commit();
            }
        });

        seekBarVolumeSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only tracks the position; nothing is saved while the thumb moves.
                value = min + (progress * step);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Saves once, when the user releases the thumb, recomputing the value from the
                // bar's final position. Programmatic setProgress calls never reach this method.
                value = min + (seekBar.getProgress() * step);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putFloat(DEFAULT_VOLUME, (float) value);
                editor.commit();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
