// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served; an ad service): the members
// the app calls. No ad server is reached: an ads loader made here never loads an ad.
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {
    private final long currentTimeMs;
    private final long durationMs;
    public VideoProgressUpdate(long currentTimeMs, long durationMs) { this.currentTimeMs = currentTimeMs; this.durationMs = durationMs; }
    public long getCurrentTimeMs() { return currentTimeMs; }
    public long getDurationMs() { return durationMs; }
}
