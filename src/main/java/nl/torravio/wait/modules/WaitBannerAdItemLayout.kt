package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Layout resource for banner ad rows.
 */
class WaitBannerAdItemLayout : BaseState() {
    override fun layoutId() = R.layout.wait_banner_ad_item
}
