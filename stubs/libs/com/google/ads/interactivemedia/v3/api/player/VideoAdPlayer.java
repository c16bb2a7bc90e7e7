// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served; an ad service): the members
// the app calls. No ad server is reached: an ads loader made here never loads an ad.
package com.google.ads.interactivemedia.v3.api.player;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;

public interface VideoAdPlayer {
    void addCallback(VideoAdPlayerCallback callback);
    void removeCallback(VideoAdPlayerCallback callback);
    VideoProgressUpdate getAdProgress();
    int getVolume();
    void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo);
    void playAd(AdMediaInfo adMediaInfo);
    void pauseAd(AdMediaInfo adMediaInfo);
    void stopAd(AdMediaInfo adMediaInfo);
    void release();

    interface VideoAdPlayerCallback {
        void onAdProgress(AdMediaInfo adMediaInfo, VideoProgressUpdate update);
        void onBuffering(AdMediaInfo adMediaInfo);
        void onEnded(AdMediaInfo adMediaInfo);
        void onLoaded(AdMediaInfo adMediaInfo);
        void onPause(AdMediaInfo adMediaInfo);
        void onPlay(AdMediaInfo adMediaInfo);
        void onResume(AdMediaInfo adMediaInfo);
    }
}
