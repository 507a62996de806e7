// Stand-in for the Sensors analytics SDK's broadcast tracking (no served release has this package,
// and analytics is not rebuilt here): the called member, doing nothing.
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushAutoTrackHelper {
    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
    }
}
