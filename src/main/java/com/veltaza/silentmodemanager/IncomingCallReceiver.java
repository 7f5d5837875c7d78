/*
 * Reacts to phone-state broadcasts by switching the ringer between normal and silent. The mode and
 * exception flags come from the package-named preferences, while the allowed numbers come from a
 * JSON array in the default preferences, which the two static helpers write and read. While the
 * phone rings, a listed number gets normal ringing and any other number gets silence. When the
 * call goes idle or off-hook, silence is restored.
 */
package com.veltaza.silentmodemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class IncomingCallReceiver extends BroadcastReceiver {
    String PACKAGE_NAME = "com.veltaza.silentmodemanager";
    String MODE_SHAREDPREFERENCES = "MODE";
    String SET_LIST_OF_EXCEPT_NUM = "setListOfExceptNum";
    boolean blnModeEnabled;
    boolean blnEnableExceptions;
    SharedPreferences sharedpreferences;
    ArrayList<String> ListOfNumbers;

    private static String deleteAll(String strValue, String charToRemove) {
        return strValue.replaceAll(charToRemove, "");
    }

    public IncomingCallReceiver() {

    }

    private void PutSoundInNormalMode(Context context) {

        AudioManager myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        myAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    /**
     * Checks the current mode first, so a phone that is already silent is left untouched; the
     * normal-mode helper above sets its mode unconditionally.
     */
    private void PutSoundInSilentMode(Context context) {
        AudioManager myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (myAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            myAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Preferences are reread on every broadcast, so changes saved by other screens apply to
        // the next call without restarting anything.
        sharedpreferences = context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);


        blnModeEnabled = sharedpreferences.getBoolean(MODE_SHAREDPREFERENCES, false);
        // Exceptions default to on when the key has never been written.
        blnEnableExceptions = sharedpreferences.getBoolean("chkEnableException", true);
        ListOfNumbers = IncomingCallReceiver.getStringArrayPref(context, SET_LIST_OF_EXCEPT_NUM);

        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        if(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)){
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // A broadcast without the incoming number matches no exception.
            if (number != null)
                number = deleteAll(number, "[-() ]");
            // The ringer is changed only when both flags are true; with exceptions off, a ringing
            // call leaves the current mode alone.
            if (blnModeEnabled && blnEnableExceptions) {
                if (ListOfNumbers.contains(number)) {
                    PutSoundInNormalMode(context);
                } else {
                    PutSoundInSilentMode(context);
                }
            }
        }else if(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE) || state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)){
            //Put the sound back in silent mode.
            if (blnModeEnabled) {
                PutSoundInSilentMode(context);
            }
        }
    }

    /**
     * Returns an empty list when the key is absent. If the stored text is not a valid JSON array,
     * the error is printed and an empty list is returned. Each element is read with optString, so
     * ["123", 456] yields "123" and "456".
     */
    public static ArrayList<String> getStringArrayPref(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = prefs.getString(key, null);
        ArrayList<String> numbers = new ArrayList<String>();
        if (json != null) {
            try {
                JSONArray a = new JSONArray(json);
                for (int i = 0; i < a.length(); i++) {
                    numbers.add(a.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return numbers;
    }

    /**
     * Replaces the whole stored list with its JSON text; commit writes synchronously before
     * returning.
     */
    public static void setStringArrayPref(Context context, String key, ArrayList<String> values) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, new JSONArray(values).toString());
        editor.commit();
    }
}
