package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Uses the same payment_adapter_item layout as IdealIssuerItemLayout.
 */
class PaymentMethodItemLayout : BaseState() {
    override fun layoutId() = R.layout.payment_adapter_item
}
