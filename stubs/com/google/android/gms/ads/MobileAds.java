/*
 * Only logs; the library's initialize starts the ad SDK.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' MobileAds, which no registry here serves. It starts no ad
 * service; it only logs the call.
 */
public class MobileAds {
    public static void initialize(Context context, String appId) {
        Log.d("MobileAds", "initialize " + appId);
    }
}
