/*
 * Plain stand-in for the Google Mobile Ads SDK (see com.google.android.gms.ads.MobileAds): no
 * rewarded video loads unless a test lets the videos fill with markFilled. A filled video is
 * loaded after loadAd, and show() runs the listener as a watched video does: opened, started,
 * completed, rewarded, closed.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static final String FILLED = "ads_stand_in_filled";

    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Lets rewarded videos fill on this device; only tests call it. */
    public static void markFilled(Context context) {
        context.getSharedPreferences(FILLED, Context.MODE_PRIVATE).edit().putBoolean(FILLED, true).apply();
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = context.getSharedPreferences(FILLED, Context.MODE_PRIVATE).getBoolean(FILLED, false);
        if (listener != null && loaded)
            listener.onRewardedVideoAdLoaded();
        else if (listener != null)
            listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded || listener == null)
            return;
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem() {
        });
        listener.onRewardedVideoAdClosed();
    }
}
