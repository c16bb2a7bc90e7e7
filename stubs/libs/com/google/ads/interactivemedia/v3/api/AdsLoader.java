// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served; an ad service): the members
// the app calls. No ad server is reached: an ads loader made here never loads an ad.
package com.google.ads.interactivemedia.v3.api;

import java.util.ArrayList;
import java.util.List;

/** Holds the listeners the app adds; with no ad server it never reports a loaded ads manager. */
public class AdsLoader {
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) { errorListeners.add(listener); }
    public void addAdsLoadedListener(AdsLoadedListener listener) { loadedListeners.add(listener); }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
}
