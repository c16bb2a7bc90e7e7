/*
 * Binds a contact row in a OneAdapter list and wires its two buttons to callbacks supplied at
 * construction. The contact button goes through MultiActionClickListener kind 0, which calls back
 * onContactPressed on this block. The layout comes from GtfsContactAdapterItemLayout.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.internal.holders.ViewBinder
import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import nl.torravio.wait.databinding.GtfsContactAdapterItemBinding
import nl.torravio.wait.managers.GTFSManager

class ContactBlock(
    val onCallPressed: () -> Unit,
    val onContactPressed: () -> Unit,
) : ItemModule<Any>() {

    override fun onBind(item: Item<Any>, viewBinder: ViewBinder) {
        val binding = GtfsContactAdapterItemBinding.bind(viewBinder.rootView)
        binding.whatsAppButton.setOnClickListener { onCallPressed() }
        binding.contactButton.setOnClickListener(MultiActionClickListener(this, 0))
        // Hands the row's downtimeCompensation view to the GTFSManager singleton on every bind.
        GTFSManager.getInstance().showDowntimeCompensation(binding.downtimeCompensation)
    }

    override fun provideModuleConfig(): ItemModuleConfig {
        return GtfsContactAdapterItemLayout()
    }
}
