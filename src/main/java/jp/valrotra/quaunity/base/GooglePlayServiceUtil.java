/*
 * Static helper that reports whether Google Play services is usable; any result other than
 * SUCCESS, even a resolvable one, counts as unavailable.
 */
package jp.valrotra.quaunity.base;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayServiceUtil {

    private GooglePlayServiceUtil() {
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

}
