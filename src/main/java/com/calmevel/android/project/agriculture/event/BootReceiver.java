/*
 * Relaunches the app's own launch activity when boot completes, but only if the stored remote_type
 * preference is 12. An unset preference reads as 0, so boot does nothing then.
 */
package com.calmevel.android.project.agriculture.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int remote_type = preferences.getInt("remote_type", 0);
        // The preference is compared first, so the intent's action is checked only when
        // remote_type is 12.
        if (remote_type == 12 && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            String packageName = context.getPackageName();
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(launchIntent);
        }
    }
}
