// Stand-in for Google Mobile Ads interstitial ads (play-services-ads, not served).
package com.google.android.gms.ads.interstitial

abstract class InterstitialAd
