/*
 * Binds rows of nearby surroundings. Each row gets a banner image, a title, an optional address
 * and a distance label, and a click hands the Surrounding to onSurroundingPressed. Styling depends
 * on list position: even positions use the highlighted colour, odd ones the unhighlighted one, and
 * position 0 gets a rounded outline. onBind uses the nested outline providers and the image
 * listener.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.internal.holders.ViewBinder
import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import coil.load
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import nl.torravio.wait.R
import nl.torravio.wait.models.surrounding.Surrounding

class LocationsAdapterModule : ItemModule<Surrounding>() {

    /**
     * Fixed at true, so position 0 always gets the rounded outline.
     */
    val roundFirstItem = true
    /**
     * Assigned by the owner to receive clicks. It defaults to a no-op, so clicks before assignment
     * do nothing.
     */
    var onSurroundingPressed: (Surrounding) -> Unit = {}

    override fun onBind(item: Item<Surrounding>, viewBinder: ViewBinder) {
        val tvAddress: TextView = viewBinder.findViewById<View>(R.id.tvAddress) as TextView
        val tvTitle: TextView = viewBinder.findViewById<View>(R.id.tvTitle) as TextView
        val tvDistance: TextView = viewBinder.findViewById<View>(R.id.tvDistance) as TextView
        val imageView: ImageView = viewBinder.findViewById<View>(R.id.imageView) as ImageView
        val position: Int = item.metadata.position

        // If we want to round the first item in the view.
        val block = viewBinder.rootView
        // Both branches set the provider and the clipping, because a reused row must not keep the
        // rounding from an earlier position.
        if (position == 0 && roundFirstItem) {
            block.outlineProvider = RoundedOutlineProvider(block)
            block.clipToOutline = true
        } else {
            block.outlineProvider = FlatOutlineProvider()
            block.clipToOutline = false
        }

        // Alternates by position: 0, 2 and 4 are highlighted, and 1, 3 and 5 are unhighlighted.
        val color: Int = if (position % 2 == 1) {
            ContextCompat.getColor(block.context, R.color.surroundingCellUnHighlighted)
        } else {
            ContextCompat.getColor(block.context, R.color.surroundingCellHighlighted)
        }
        block.setBackgroundColor(color)

        val surrounding = item.model

        // When banner is null the image view is cleared.
        surrounding.banner?.let { imageUrl ->
            imageView.load(imageUrl) {
                // If the banner fails to load, the listener loads a placeholder into the same
                // view.
                listener(ImageLoadFallbackListener(imageView))
            }
        } ?: imageView.load(null as String?)

        val hasAddress: Boolean = surrounding.address != null
        tvAddress.visibility = if (hasAddress) View.VISIBLE else View.GONE
        // Fills street, house number and city into address_format only when an address exists.
        surrounding.address?.let {
            tvAddress.text = block.context.getString(
                R.string.address_format, it.street, it.houseNumber, it.city
            )
        }
        tvAddress.visibility = if (surrounding.address != null) View.VISIBLE else View.GONE
        tvTitle.text = surrounding.name
        // A missing distanceToUser counts as Double.MAX_VALUE, so it falls to the else branch for
        // any finite range. For example, distanceToUser 0.2 with range 0.5 shows distance_reached.
        // At 0.8, distance_format gets distanceToUserKM, or -1 when the distance is unknown.
        // Without gps the label also gets -1.
        surrounding.gps?.let { gps ->
            tvDistance.text = if ((gps.distanceToUser ?: Double.MAX_VALUE) < gps.range) {
                block.context.getString(R.string.distance_reached)
            } else {
                block.context.getString(R.string.distance_format, if (gps.distanceToUser == null) -1f else gps.distanceToUserKM)
            }
        } ?: run {
            tvDistance.text = block.context.getString(R.string.distance_format, -1f)
        }

        // The listener holds this module, so onSurroundingPressed is read at click time, not at
        // bind time.
        viewBinder.rootView.setOnClickListener(SurroundingClickListener(this, item))
    }

    override fun provideModuleConfig(): ItemModuleConfig {
        return SurroundingAdapterItemLayout()
    }

    /**
     * Rounds only the top corners. The outline extends radius (45 px) below the view's bottom, so
     * with clipping on, the bottom corners fall outside the view. For example, a 300 px tall view
     * gets an outline from 0 to 345. It measures targetView, not the view argument.
     */
    class RoundedOutlineProvider(private val targetView: View) : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            val radius = 45f
            outline?.setRoundRect(0, 0, targetView.width, targetView.height + radius.toInt(), radius)
        }
    }

    /**
     * Sets a zero-size outline. onBind turns clipping off alongside it, so the row is drawn
     * unclipped.
     */
    class FlatOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            val radius = 0f
            outline?.setRoundRect(0, 0, 0, 0, radius)
        }
    }

    /**
     * Only onError acts; the start, cancel and success callbacks return without doing anything.
     */
    class ImageLoadFallbackListener(private val imageView: ImageView) : ImageRequest.Listener {

        override fun onStart(request: ImageRequest) {
            return
        }

        override fun onCancel(request: ImageRequest) {
            return
        }

        override fun onSuccess(request: ImageRequest, result: SuccessResult) {
            return
        }

        /**
         * The placeholder request has no listener, so a failure there does not trigger another
         * retry.
         */
        override fun onError(request: ImageRequest, result: ErrorResult) {
            imageView.load("https://assets.example/app/placeholder.jpeg")
        }
    }

}
