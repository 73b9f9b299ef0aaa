/* Plain stand-in for the Google Mobile Ads SDK (see com.google.android.gms.ads.MobileAds). */
package com.google.android.gms.ads;

/** Why an ad was not loaded or shown; the app only receives it, so it carries nothing. */
public class AdError {
}
