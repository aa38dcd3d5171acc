package com.weltera.canalestdtver.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class UtilsIPTV {

    /** Ad unit ids, set by MainActivity before the app starts its download. */
    public static String ad_banner;
    public static String ad_inters_admob;

    /** True when Google Play services (which casting needs) are available on this device. */
    public static boolean hasGooglePlay(Context context) {
        // Any result but SUCCESS, such as missing, out of date or disabled, counts as not
        // available.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
