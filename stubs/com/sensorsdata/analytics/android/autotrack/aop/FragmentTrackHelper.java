// Stand-in for the Sensors analytics SDK's fragment tracking (no served release has this package,
// and analytics is not rebuilt here): the called members, doing nothing.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.os.Bundle;
import android.view.View;

public class FragmentTrackHelper {
    /**
     * Records no fragment $AppViewScreen event, unlike the Sensors SDK with fragment tracking
     * enabled.
     */
    public static void trackFragmentResume(Object fragment) {
    }

    public static void trackFragmentPause(Object fragment) {
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }
}
