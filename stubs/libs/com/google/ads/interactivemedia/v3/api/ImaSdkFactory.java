// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served; an ad service): the members
// the app calls. No ad server is reached: an ads loader made here never loads an ad.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class ImaSdkFactory {
    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();
    public static ImaSdkFactory getInstance() { return INSTANCE; }
    public static AdDisplayContainer createAudioAdDisplayContainer(Context context, VideoAdPlayer player) { return new AdDisplayContainer(); }
    public ImaSdkSettings createImaSdkSettings() { return new ImaSdkSettings(); }
    public CompanionAdSlot createCompanionAdSlot() { return new CompanionAdSlot(); }
    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, AdDisplayContainer container) { return new AdsLoader(); }
}
