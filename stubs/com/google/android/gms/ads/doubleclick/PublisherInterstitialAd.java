/*
 * Stand-in for the Google Mobile Ads publisher interstitial: only a field type in
 * BatteryChargerFastActivity. No ads are shown.
 */
package com.google.android.gms.ads.doubleclick;

public class PublisherInterstitialAd {
}
