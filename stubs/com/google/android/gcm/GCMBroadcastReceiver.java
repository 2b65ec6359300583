/*
 * Stand-in for the discontinued GCM client's broadcast receiver: hands the push host's
 * REGISTRATION and RECEIVE broadcasts on to the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // No wake lock is taken in this stub, unlike the library's receiver, which holds one while
        // the service starts.
        Intent service = new Intent(intent.getAction()).putExtras(intent);
        service.setClassName(context, context.getPackageName() + ".GCMIntentService");
        context.startService(service);
    }
}
