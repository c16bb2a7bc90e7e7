package nl.torravio.wait.modules

import adapter.ItemLayout
import adapter.ItemWrapper
import android.widget.ImageView
import android.widget.TextView
import coil.a_2
import coil.request.ImageRequest
import com.idanatz.oneadapter.internal.holders.ViewBinder
import app.items.BaseItem
import nl.torravio.wait.R
import nl.torravio.wait.models.purchases.Method

class PaymentMethodBinder : BaseItem() {

    override fun layout(): ItemLayout = PaymentMethodItemLayout()

    override fun bindView(itemWrapper: ItemWrapper, viewBinder: ViewBinder) {
        val tvTitle: TextView = viewBinder.findViewById(R.id.tvTitle)
        val imageView: ImageView = viewBinder.findViewById(R.id.imageView)

        // Throws ClassCastException unless the item is a Method.
        val item = itemWrapper.item as Method
        tvTitle.text = item.description
        // Always loads the bigger image variant.
        val imageUrl = item.image.bigger
        val imageLoader = a_2.o(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .data(imageUrl)
            .target(imageView)
            .build()
        // The load is enqueued and not awaited, so the image arrives after bindView returns.
        imageLoader.enqueue(request)
    }
}
