/*
 * Points payment method rows at payment_adapter_item, the layout iDEAL issuer rows also use.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

class PaymentMethodItemLayout : ItemModuleConfig() {
    override fun withLayoutResource() = R.layout.payment_adapter_item
}
