// Stand-in for the Sensors analytics SDK's click tracking (no served release has this package, and
// analytics is not rebuilt here): the called member, doing nothing.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.view.View;

public class SensorsDataAutoTrackHelper {
    /**
     * Records no $AppClick event, which the Sensors SDK does when click auto-tracking is on.
     */
    public static void trackViewOnClick(View view) {
    }
}
