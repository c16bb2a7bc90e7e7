package nl.torravio.wait.modules

import adapter.ItemLayout
import adapter.ItemWrapper
import app.items.BaseItem
import com.idanatz.oneadapter.internal.holders.d_2
import nl.torravio.wait.databinding.GtfsContactAdapterItemBinding
import nl.torravio.wait.managers.GTFSManager

/**
 * The WhatsApp button calls onCallPressed directly; the contact button goes through
 * MultiActionClickListener kind 0, which calls onContactPressed.
 */
class ContactBlock(
    val onCallPressed: () -> Unit,
    val onContactPressed: () -> Unit,
) : BaseItem() {

    override fun onBind(item: ItemWrapper<*>, viewBinder: d_2) {
        val binding = GtfsContactAdapterItemBinding.bind(viewBinder.b)
        binding.whatsAppButton.setOnClickListener { onCallPressed() }
        binding.contactButton.setOnClickListener(MultiActionClickListener(this, 0))
        GTFSManager.getInstance().showDowntimeCompensation(binding.downtimeCompensation)
    }

    override fun createLayout(): ItemLayout {
        return GtfsContactAdapterItemLayout()
    }
}
