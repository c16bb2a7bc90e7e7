// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served; an ad service): the members
// the app calls. No ad server is reached: an ads loader made here never loads an ad.
package com.google.ads.interactivemedia.v3.api.player;

public class AdMediaInfo {
    private final String url;
    public AdMediaInfo(String url) { this.url = url; }
    public String getUrl() { return url; }
}
