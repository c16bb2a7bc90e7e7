package nl.torravio.wait.util

import nl.torravio.wait.models.WaitBannerAd

/** The banner ad placed between magazine issues: a WaitBannerAd in the magazine list. */
typealias WaitMagazineAd = WaitBannerAd
