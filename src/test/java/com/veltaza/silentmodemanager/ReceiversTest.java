/*
 * Sends phone-state and boot broadcasts through the application and checks the ringer mode or the
 * started service afterwards. The MODE flag and the exception list are set up in the same
 * preference stores the app reads, so each call result depends only on the ringing number and the
 * call state.
 */
package com.veltaza.silentmodemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Application app = RuntimeEnvironment.getApplication();
    private AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    /**
     * idle runs the queued broadcast before the ringer mode is read.
     */
    private int call(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
        return audio.getRingerMode();
    }

    @Test
    public void onlyExceptionsRingWhileModeIsOn() {
        app.getSharedPreferences("com.veltaza.silentmodemanager", Context.MODE_PRIVATE).edit().putBoolean("MODE", true).commit();
        // The list is stored as a JSON array string in the default preferences, the form
        // getStringArrayPref reads back.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("setListOfExceptNum", "[\"5551234567\"]").commit();
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);

        // A formatted number matching a stored digit-only number rings: the ringer goes from
        // silent to normal.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, call(TelephonyManager.EXTRA_STATE_RINGING, "(555) 123-4567"));
        // A number that is not an exception sets the ringer silent again.
        assertEquals(AudioManager.RINGER_MODE_SILENT, call(TelephonyManager.EXTRA_STATE_RINGING, "555-000-1111"));
        call(TelephonyManager.EXTRA_STATE_RINGING, "5551234567");
        // The exception call first makes the ringer normal; a ring with no number then makes it
        // silent again.
        assertEquals(AudioManager.RINGER_MODE_SILENT, call(TelephonyManager.EXTRA_STATE_RINGING, null));
        call(TelephonyManager.EXTRA_STATE_RINGING, "5551234567");
        // Once the call goes idle the ringer returns to silent while the mode is still on.
        assertEquals(AudioManager.RINGER_MODE_SILENT, call(TelephonyManager.EXTRA_STATE_IDLE, null));
    }

    @Test
    public void callsChangeNothingWhileModeIsOff() {
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // With MODE never set, a ringing call leaves the ringer as it was.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, call(TelephonyManager.EXTRA_STATE_RINGING, "555-000-1111"));
    }

    @Test
    public void bootStartsTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Boot completion starts SilentModeService, which re-reads MODE and PERIOD itself.
        assertEquals(SilentModeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
