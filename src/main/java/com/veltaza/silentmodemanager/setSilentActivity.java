/*
 * A dialog-style screen where the user picks a silent-mode duration in hours and minutes and
 * chooses whether exceptions apply. Pressing enable stops any running SilentModeService, saves
 * MODE, PERIOD and the exception flag to the package-named preferences, starts the service again
 * and closes. Cancel only closes. IncomingCallReceiver reads the saved MODE and chkEnableException
 * flags.
 */
package com.veltaza.silentmodemanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;

public class setSilentActivity extends Activity {
    String PACKAGE_NAME = "com.veltaza.silentmodemanager";
    String MODE_SHAREDPREFERENCES = "MODE";
    private NumberPicker npHours, npMinutes;
    private SharedPreferences sharedPreferences;
    int TimeInseconds = 0;
    CheckBox chkEnableException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_silent);
        // Setting the layout after setContentView makes the window span the screen width and wrap
        // its content height.
        getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        npHours = (NumberPicker) findViewById(R.id.npHours);
        // Hours run from 0 to 24 and minutes from 0 to 59, starting at one hour.
        npHours.setMaxValue(24);
        npHours.setMinValue(0);
        npHours.setValue(1);
        npMinutes = (NumberPicker) findViewById(R.id.npMinutes);
        npMinutes.setMaxValue(59);
        npMinutes.setMinValue(0);
        npMinutes.setValue(0);
        chkEnableException = (CheckBox) findViewById(R.id.chkEnableException);
        Button btnEnable = (Button) findViewById(R.id.btnEnable);
        btnEnable.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero duration makes the button do nothing and leaves the screen open.
                if (npHours.getValue() != 0 || npMinutes.getValue() != 0) {
                    // The service is stopped before the new values are written, so the
                    // startService below creates a new instance instead of delivering another
                    // start to the running one.
                    if (isMyServiceRunning(SilentModeService.class)) {
                        Intent inService = new Intent(setSilentActivity.this, SilentModeService.class);
                        stopService(inService);
                    }

                    // Converts the picked duration to seconds; 1 hour 30 minutes gives 3600 + 1800
                    // = 5400.
                    TimeInseconds = (npHours.getValue() * 3600) + (npMinutes.getValue() * 60);
                    sharedPreferences = getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(MODE_SHAREDPREFERENCES, true);
                    editor.putInt("PERIOD", TimeInseconds);
                    editor.putBoolean("chkEnableException", chkEnableException.isChecked());
                    // commit writes synchronously, so the values are saved before the service
                    // starts.
                    editor.commit();
                    Intent intent = new Intent(setSilentActivity.this, SilentModeService.class);
                    startService(intent);
                    finish();
                }
            }
        });
        Button btnCancel = (Button) findViewById(R.id.btnCancle);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Matches the class name against the services ActivityManager reports as running;
     * Integer.MAX_VALUE asks for the full list.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
