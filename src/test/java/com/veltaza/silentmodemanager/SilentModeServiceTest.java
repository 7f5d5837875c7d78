/*
 * Starts SilentModeService under Robolectric and advances the main looper to run its pending end
 * of period. One test follows a whole period, one destroys the service before the end, and one
 * starts it with the mode off. The ringer, the MODE flag and the shown notifications are checked
 * after each step.
 */
package com.veltaza.silentmodemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SilentModeServiceTest {
    private Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs = app.getSharedPreferences("com.veltaza.silentmodemanager", Context.MODE_PRIVATE);
    private AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Saves a 60-second period and volume 3, sets the ringer to normal and then runs create and
     * one start command.
     */
    private ServiceController<SilentModeService> start(boolean mode) {
        prefs.edit().putBoolean("MODE", mode).putInt("PERIOD", 60).putFloat("DefaultSoundVolume", 3).commit();
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        return Robolectric.buildService(SilentModeService.class, new Intent(app, SilentModeService.class)).create().startCommand(0, 1);
    }

    @Test
    public void periodSilencesThenRestoresTheRinger() {
        start(true);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(1, shadowOf(notifications).size());

        // Sixty seconds is the 60,000 ms that PERIOD 60 schedules, so the pending end runs here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // The saved float 3 becomes ring volume 3.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertFalse(prefs.getBoolean("MODE", true));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void stoppedServiceDoesNotEndThePeriod() {
        // With notifications off, a notification count of 0 below cannot come from the destroy
        // cancelling one.
        prefs.edit().putBoolean("CheckAlwaysNotifications", false).commit();
        start(true).destroy();
        assertEquals(0, shadowOf(notifications).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Destroy removed the pending end, so after the same 60 seconds the ringer stays silent
        // and MODE stays true.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(prefs.getBoolean("MODE", false));
    }

    @Test
    public void startWithModeOffChangesNothing() {
        SilentModeService service = start(false).get();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(0, shadowOf(notifications).size());
        // With the mode off the service stops itself without touching the ringer.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
