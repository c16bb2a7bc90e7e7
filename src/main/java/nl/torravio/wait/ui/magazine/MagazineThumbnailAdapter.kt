/*
 * Shows the magazine pages as a list of thumbnails with one-based page numbers, diffing list
 * updates through DiffCallback. Each row's click is resolved to a position when it happens and
 * handed to a PageClickListener, which passes the page at that position, or null, to listener.
 */
package nl.torravio.wait.ui.magazine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import nl.torravio.wait.R
import nl.torravio.wait.models.literature.LiteraturePage

class MagazineThumbnailAdapter(
    val context: Context
) : ListAdapter<LiteraturePage, MagazineThumbnailAdapter.ThumbnailViewHolder>(DiffCallback()) {

    var listener: MagazineClickListener? = null

    class DiffCallback : DiffUtil.ItemCallback<LiteraturePage>() {
        override fun areItemsTheSame(oldItem: LiteraturePage, newItem: LiteraturePage): Boolean {
            // An id of -1 counts as missing; if either side lacks an id, pages match by page index
            // instead. Example: old id -1 page 3 and new id 7 page 3 are the same item.
            return if (oldItem.id != -1 && newItem.id != -1) {
                oldItem.id == newItem.id
            } else {
                oldItem.page == newItem.page
            }
        }

        override fun areContentsTheSame(oldItem: LiteraturePage, newItem: LiteraturePage): Boolean {
            // Relies on LiteraturePage's equals, so any difference it reports rebinds the row.
            return oldItem == newItem
        }
    }


    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
        val page = getItem(position)

        // page is zero-based: page 0 shows as 1.
        holder.pageNumberView.text = (page.page + 1).toString()

        //Load Thumbnail cover
        holder.imageView.load(page.thumbnail)

        // The position is read when the row is clicked, so rows that have shifted report their current position.
        holder.itemView.setOnClickListener { v ->
            val currentPosition = holder.bindingAdapterPosition
            // NO_POSITION means the row is being removed or not yet laid out, so the click is
            // dropped.
            if (currentPosition != RecyclerView.NO_POSITION) {
                PageClickListener(this, currentPosition).onClick(v)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.magazine_thumbnail_adapter_item, parent, false)

        return ThumbnailViewHolder(context, view)
    }

    class ThumbnailViewHolder(
        context: Context,
        view: View
    ) : RecyclerView.ViewHolder(view) {
        val pageNumberView: TextView = view.findViewById(R.id.tvPageNumber)
        val imageView: ImageView = view.findViewById(R.id.magazineImage)
    }
}
