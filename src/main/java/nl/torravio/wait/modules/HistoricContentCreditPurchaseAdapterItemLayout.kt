/*
 * Points a OneAdapter item module at the layout for historic content credit purchase rows, with no
 * other configuration.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

class HistoricContentCreditPurchaseAdapterItemLayout : ItemModuleConfig() {
    override fun withLayoutResource() = R.layout.historic_content_credit_purchase_adapter_item
}
