/*
 * Exposes the current-surrounding screen's views as fields: several container layouts, welcome and
 * price texts, a rounded image and two buttons, all under a LinearLayout root.
 */
package nl.torravio.wait.databinding

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.makeramen.roundedimageview.RoundedImageView

/**
 * Binding of fragment_current_surrounding as CurrentSurroundingFragment builds it by hand from the
 * views it looked up.
 */
class CurrentSurroundingBinding(
    private val rootView: LinearLayout,
    @JvmField val bookButton: Button,
    @JvmField val contactButton: Button,
    @JvmField val currentContainer: ConstraintLayout,
    @JvmField val noCurrentContainer: ConstraintLayout,
    @JvmField val offSitePremiumContainer: LinearLayout,
    @JvmField val oldPriceText: TextView,
    @JvmField val onSiteContainer: LinearLayout,
    @JvmField val onSiteIssueContainer: LinearLayout,
    @JvmField val surroundingImage: RoundedImageView,
    @JvmField val welcomeText: TextView,
    @JvmField val welcomeTextOnsite: TextView,
    @JvmField val welcomeTextOnsiteIssue: TextView,
) : ViewBinding {
    /**
     * The override narrows the return type to LinearLayout, which Kotlin allows, so callers get
     * the root without a cast.
     */
    override fun getRoot(): LinearLayout = rootView
}
