/*
 * Starts SilentModeService whenever this receiver gets a broadcast, without checking the intent's
 * action, so any broadcast delivered to it triggers a start.
 */
package com.veltaza.silentmodemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent inService = new Intent(context, SilentModeService.class);
        context.startService(inService);
    }
}
