// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): its entry point.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String appId) {
        Log.i(BaseAdView.LOG_TAG, "initialized for " + appId);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // This returns a new object on every call, while the SDK returns one shared instance.
        return new RewardedVideoAd();
    }
}
