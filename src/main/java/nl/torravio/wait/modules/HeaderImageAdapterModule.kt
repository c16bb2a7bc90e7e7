/*
 * Binds a header image item. It loads the image with Coil, shows the title and an optional quote,
 * and shows a content button only when the item carries content. The button label depends on
 * whether that content is an audio book. Clicks go through HeaderImageClickListener, which reads
 * the item again and calls this module's listener.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import coil.Coil
import coil.request.ImageRequest
import com.idanatz.oneadapter.internal.holders.ViewBinder
import nl.torravio.wait.listeners.HeaderImageListener
import nl.torravio.wait.R
import nl.torravio.wait.models.HeaderImage
import nl.torravio.wait.models.literature.LiteratureAudioBookType

class HeaderImageAdapterModule(
        val listener: HeaderImageListener
) : ItemModule<HeaderImage>() {
    override fun provideModuleConfig(): ItemModuleConfig= WaitHeaderImageItemLayout()

    override fun onBind(item: Item<HeaderImage>, viewBinder: ViewBinder) {
        val view = viewBinder.rootView
        val imageView = view.findViewById<ImageView>(R.id.imageView)
        val title = view.findViewById<TextView>(R.id.tvTitle)
        val quote = view.findViewById<TextView>(R.id.tvQuote)
        val button = view.findViewById<Button>(R.id.contentButton)

        val data = item.model

        // -- image -- //

        val imageLoader = Coil.imageLoader(imageView.context)
        // The request targets the ImageView directly, so Coil sets the drawable when loading
        // finishes. enqueue returns without waiting for the image.
        val request = ImageRequest.Builder(imageView.context)
                .data(data.image)
                .target(imageView)
                .build()

        imageLoader.enqueue(request)

        // -- title -- //

        title.text = data.title

        // -- quote -- //

        quote.text = data.quote ?: ""

        // -- buttons -- //

        button.visibility = if (data.content != null) View.VISIBLE else View.GONE
        // The label is set even while the button is hidden. Any content type other than
        // LiteratureAudioBookType, and no content at all, gets the magazine label.
        button.text = view.context.getString(if (data.content?.type is LiteratureAudioBookType) R.string.wait_header_image_button_audio else R.string.wait_header_image_button_magazine)
        // The listener keeps the item and this module so it can reach the listener field when
        // clicked.
        button.setOnClickListener(HeaderImageClickListener(item, this))
    }
}
