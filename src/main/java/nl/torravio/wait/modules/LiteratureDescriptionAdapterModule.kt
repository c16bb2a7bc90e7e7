/*
 * Binds a literature item's name and description into the MagazineIterationHeaderLayout and wires
 * up a read-more link. Clicking read-more opens a description dialog through ReadMoreClickListener
 * with kind 0. ReadMoreVisibilityListener shows the link only when the description is ellipsized.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import android.widget.TextView
import com.idanatz.oneadapter.internal.holders.ViewBinder
import nl.torravio.wait.R
import nl.torravio.wait.models.literature.LiteratureItem

class LiteratureDescriptionAdapterModule : ItemModule<LiteratureItem>() {
    override fun provideModuleConfig(): ItemModuleConfig= MagazineIterationHeaderLayout()

    override fun onBind(item: Item<LiteratureItem>, viewBinder: ViewBinder) {

        val descriptionTitle = viewBinder.findViewById<TextView>(R.id.tvTitle)
        val description = viewBinder.findViewById<TextView>(R.id.tvDescription)
        val readMore = viewBinder.findViewById<TextView>(R.id.tvReadMore)

        val data = item.model
        descriptionTitle.text = data.name
        description.text = data.description

        // Kind 0 makes the listener treat its argument as an Item holding a LiteratureItem.
        readMore.setOnClickListener(ReadMoreClickListener(item, 0))

        // Whether the text is ellipsized is known only after layout, so the check runs as a draw
        // listener on the row's view tree.
        viewBinder.rootView.viewTreeObserver.addOnDrawListener(ReadMoreVisibilityListener(readMore, this, description))
    }

}
