/*
 * Places the share pop-up cloud below its anchor view: it maps the anchor into pop-up container
 * coordinates, then sets the cloud's left and top margins from those bounds and the measured view
 * widths.
 */
package nl.torravio.wait.ui.magazine

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.MarginLayoutParamsCompat
import nl.torravio.wait.databinding.FragmentMagazineBinding
import nl.torravio.wait.R
import nl.torravio.wait.views.PulsatorLayout

class PopUpPositioner(layout: PulsatorLayout, binding: FragmentMagazineBinding) : Runnable {
    private val layout: View = layout

    private val binding: FragmentMagazineBinding = binding

    override fun run() {
        // Aligns the center of the pop-up arrow with the center of the anchor view.
        val iconRect = Rect()
        binding.popUpAnchor.getDrawingRect(iconRect)
        // Requires the anchor to be a descendant of popUpContainer.
        binding.popUpContainer.offsetDescendantRectToMyCoords(binding.popUpAnchor, iconRect)

        val iconGroup = binding.sharePopUpCloud
        val iconGroupLayoutParams =
            iconGroup.getLayoutParams() as ViewGroup.MarginLayoutParams
        val popUpArrow = iconGroup.findViewById<ImageView>(R.id.popUpArrow)
        val arrowMargin = run {
            val lp = popUpArrow.getLayoutParams()
            if (lp is ViewGroup.MarginLayoutParams) {
                MarginLayoutParamsCompat.getMarginStart(lp)
            } else {
                0
            }
        }
        // The arrow's center lies width − arrowWidth/2 − margin from the cloud's left, so anchor
        // left 300, width 40, cloud 200, arrow 20, margin 16 gives 300 − 174 + 20 = 146, arrow
        // center 320.
        val offset = iconRect.left -
            (iconGroup.getWidth() - popUpArrow.getWidth() / 2 - arrowMargin) +
            binding.popUpAnchor.getWidth() / 2
        // The top edge meets the anchor's bottom, and the right and bottom margins stay.
        iconGroupLayoutParams.setMargins(
            offset,
            iconRect.top + binding.popUpAnchor.getHeight(),
            iconGroupLayoutParams.rightMargin,
            iconGroupLayoutParams.bottomMargin
        )
        iconGroup.setLayoutParams(iconGroupLayoutParams)
    }
}
