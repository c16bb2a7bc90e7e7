// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served; an ad service): the members
// the app calls. No ad server is reached: an ads loader made here never loads an ad.
package com.google.ads.interactivemedia.v3.api;

import java.util.ArrayList;
import java.util.Collection;

public class AdDisplayContainer {
    private Collection<CompanionAdSlot> companionSlots = new ArrayList<>();
    public Collection<CompanionAdSlot> getCompanionSlots() { return companionSlots; }
    public void setCompanionSlots(Collection<CompanionAdSlot> slots) { companionSlots = slots; }
}
