package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Holder state that inflates the historic_content_credit_purchase_adapter_item layout.
 */
class HistoricContentCreditPurchaseAdapterItemLayout : BaseState() {
    override fun getLayoutId() = R.layout.historic_content_credit_purchase_adapter_item
}
