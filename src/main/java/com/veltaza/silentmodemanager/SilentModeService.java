/*
 * Times one silent period: onStartCommand checks MODE in the app's private preferences, sets the
 * ringer silent, may post an ongoing notification and schedules endPeriod on the main looper.
 * EndSilentPeriod then clears MODE, restores the ringer and its volume, cancels the notification
 * and stops the service. The handler and the endPeriod Runnable are shared by both paths; each
 * start removes any pending run before posting, so at most one end is waiting.
 */
package com.veltaza.silentmodemanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Runs one silent period: silences the ringer on start and, PERIOD seconds later, turns the mode
 * off and rings again at the default volume. A start with the mode off changes nothing.
 */
public class SilentModeService extends Service {
    /**
     * One ID is used by both notify and cancel, so the end of the period removes the notification
     * that the start posted.
     */
    static final int NOTIFICATION_ID = 1;
    String PACKAGE_NAME = "com.veltaza.silentmodemanager";
    String MODE_SHAREDPREFERENCES = "MODE";
    String PERIOD = "PERIOD";
    String DEFAULT_VOLUME = "DefaultSoundVolume";
    String CHECK_ALWAYS_NOTIFICATIONS = "CheckAlwaysNotifications";
    SharedPreferences sharedpreferences;
    /**
     * Bound to the main looper, so EndSilentPeriod runs on the main thread; the tests advance
     * exactly this looper.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable endPeriod = new Runnable() {
        @Override
        public void run() {
            EndSilentPeriod();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Re-read on every start; EndSilentPeriod later writes through this same field.
        sharedpreferences = getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
        if (!sharedpreferences.getBoolean(MODE_SHAREDPREFERENCES, false)) {
            stopSelf();
            // Not sticky, so the system does not recreate a service that had nothing to do.
            return START_NOT_STICKY;
        }
        AudioManager myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        myAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Defaults to true, so the notification shows until the setting is saved as false.
        if (sharedpreferences.getBoolean(CHECK_ALWAYS_NOTIFICATIONS, true)) {
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(android.R.drawable.ic_lock_silent_mode)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.silent_mode_on))
                    .setOngoing(true)
                    .build();
            getNotificationManager().notify(NOTIFICATION_ID, notification);
        }
        // Only the length is saved, so a restart after a boot runs the whole period again.
        handler.removeCallbacks(endPeriod);
        // PERIOD is in seconds: 5400 becomes 5,400,000 ms, and the long literal keeps the product
        // from overflowing int; a missing PERIOD gives 0 and the period ends on the next pass of
        // the looper.
        handler.postDelayed(endPeriod, sharedpreferences.getInt(PERIOD, 0) * 1000L);
        // Sticky, so if the process is killed the system may start the service again, which
        // re-reads MODE and PERIOD.
        return START_STICKY;
    }

    private void EndSilentPeriod() {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(MODE_SHAREDPREFERENCES, false);
        // commit writes synchronously, so a start arriving right after this already sees MODE
        // false.
        editor.commit();
        AudioManager myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        myAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        int max = myAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        // The saved volume is a float and the cast truncates it, e.g. 3.0 gives 3; with nothing
        // saved the ring stream is set to its maximum.
        myAudioManager.setStreamVolume(AudioManager.STREAM_RING, (int) sharedpreferences.getFloat(DEFAULT_VOLUME, max), 0);
        getNotificationManager().cancel(NOTIFICATION_ID);
        stopSelf();
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        // A stopped service must not end the period that a new start begins.
        handler.removeCallbacks(endPeriod);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
