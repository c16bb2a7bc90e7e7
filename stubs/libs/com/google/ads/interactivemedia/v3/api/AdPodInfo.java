// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served; an ad service): the members
// the app calls. No ad server is reached: an ads loader made here never loads an ad.
package com.google.ads.interactivemedia.v3.api;

public interface AdPodInfo {
}
