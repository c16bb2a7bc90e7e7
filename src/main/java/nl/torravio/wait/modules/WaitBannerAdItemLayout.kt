/*
 * Supplies the wait_banner_ad_item layout that banner rows are inflated from.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

class WaitBannerAdItemLayout : ItemModuleConfig() {
    override fun withLayoutResource() = R.layout.wait_banner_ad_item
}
