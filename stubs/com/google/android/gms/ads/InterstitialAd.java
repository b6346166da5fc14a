/*
 * Stand-in for the Google Mobile Ads interstitial: only a field type in BatteryChargerFastActivity.
 * No ads are shown.
 */
package com.google.android.gms.ads;

public class InterstitialAd {
}
