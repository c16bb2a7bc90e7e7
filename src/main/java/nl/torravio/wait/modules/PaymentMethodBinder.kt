/*
 * Binds one payment method row. It puts the method's description in tvTitle and loads the method's
 * bigger image into imageView through Coil's shared loader. It uses the same payment_adapter_item
 * layout as the iDEAL issuer rows.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import coil.Coil
import android.widget.ImageView
import android.widget.TextView
import coil.request.ImageRequest
import com.idanatz.oneadapter.internal.holders.ViewBinder
import nl.torravio.wait.R
import nl.torravio.wait.models.purchases.Method

class PaymentMethodBinder : ItemModule<Method>() {

    override fun provideModuleConfig(): ItemModuleConfig = PaymentMethodItemLayout()

    override fun onBind(wrapper: Item<Method>, viewBinder: ViewBinder) {
        val tvTitle: TextView = viewBinder.findViewById(R.id.tvTitle)
        val imageView: ImageView = viewBinder.findViewById(R.id.imageView)

        val item = wrapper.model
        tvTitle.text = item.description
        val imageUrl = item.image.bigger
        val imageLoader = Coil.imageLoader(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .data(imageUrl)
            .target(imageView)
            .build()
        // The request is queued and does not block: the image shows once loading finishes, after
        // onBind has already returned.
        imageLoader.enqueue(request)
    }
}
