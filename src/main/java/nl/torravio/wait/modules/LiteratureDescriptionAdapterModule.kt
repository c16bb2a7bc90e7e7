package nl.torravio.wait.modules

import android.widget.TextView
import com.idanatz.oneadapter.internal.holders.ViewBinder
import app.items.BaseItem
import adaptermodel.Item
import nl.torravio.wait.R
import nl.torravio.wait.models.literature.LiteratureItem

class LiteratureDescriptionAdapterModule : BaseItem() {
    override fun createHolder() = MagazineIterationHeaderLayout()

    override fun onBind(item: Item, viewBinder: ViewBinder) {

        val descriptionTitle = viewBinder.findViewById<TextView>(R.id.tvTitle)
        val description = viewBinder.findViewById<TextView>(R.id.tvDescription)
        val readMore = viewBinder.findViewById<TextView>(R.id.tvReadMore)

        val data = item.data as LiteratureItem
        descriptionTitle.text = data.name
        description.text = data.description

        // kind 0 makes the click open the description dialog for this item.
        readMore.setOnClickListener(ReadMoreClickListener(item, 0))

        // Truncation is only known after layout, so a draw listener sets read-more visibility from
        // the description's ellipsis.
        viewBinder.rootView.viewTreeObserver.addOnDrawListener(ReadMoreVisibilityListener(readMore, this, description))
    }

}
