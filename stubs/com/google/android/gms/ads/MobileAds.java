/*
 * Plain stand-in for the Google Mobile Ads SDK (AdMob), which no package registry serves at a
 * version with the members this app calls. There is no ad server behind it: it initializes at
 * once and no ad loads, so nothing is shown and every screen opens as it does offline; only a
 * test may let rewarded videos fill (RewardedVideoAd.markFilled).
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
