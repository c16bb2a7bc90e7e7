/*
 * Shows a location notice row whose title reflects the GPS state read at bind time, with a button
 * handled by LocationTroubleClickListener. onRequestLocation is a callback the owner can replace.
 * The row is clipped to an outline whose visible corners are rounded only at the top.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.internal.holders.ViewBinder
import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.TextView
import nl.torravio.wait.R
import nl.torravio.wait.managers.GpsLocationTracker

class LocationTroubleModule : ItemModule<Any>() {
    //region Interface
    //endregion

    //region Properties
    var onRequestLocation: () -> Unit = {}
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun provideModuleConfig(): ItemModuleConfig {
        return LocationTroubleAdapterItemLayout()
    }

    override fun onBind(item: Item<Any>, viewBinder: ViewBinder) {
        val tvTitle = viewBinder.findViewById<View>(R.id.tvTitle) as TextView
        val button = viewBinder.findViewById<View>(R.id.locationButton) as Button

        // Permission and enabled state are read once per bind. A change after that shows up only
        // when the row is bound again.
        val hasPermission =
            GpsLocationTracker.getInstance().hasLocationPermission(viewBinder.rootView.context)
        val isEnabled = GpsLocationTracker.getInstance().isLocationEnabled()

        tvTitle.visibility = View.VISIBLE

        // A missing permission wins over disabled location. For example, no permission and
        // location off gives the denied title. The available title shows only when both checks
        // pass.
        if (!hasPermission) {
            tvTitle.text =
                viewBinder.rootView.context.getString(R.string.intro_location_denied_title)
        } else if (!isEnabled) {
            tvTitle.text =
                viewBinder.rootView.context.getString(R.string.intro_location_disabled_title)

        } else {
            tvTitle.text =
                viewBinder.rootView.context.getString(R.string.intro_location_available_title)
        }


        button.setOnClickListener(
            LocationTroubleClickListener(
                this
            )
        )
        // The rectangle is made cornerRadius taller than the view, so its bottom corners fall
        // outside the view and only the top corners are rounded. For example, a 200 px tall row
        // gets a 245 px tall outline. Width and height are read when the outline is requested, not
        // at bind time.
        viewBinder.rootView.outlineProvider = object : ViewOutlineProvider() {
            val cornerRadius = 45f
            override fun getOutline(view: View, outline: Outline?) {
                outline?.setRoundRect(
                    0,
                    0,
                    viewBinder.rootView.width,
                    (viewBinder.rootView.height + cornerRadius).toInt(),
                    cornerRadius
                )
            }
        }
        // Without this flag the outline affects only the shadow, and the content would not be
        // clipped to the rounded shape.
        viewBinder.rootView.clipToOutline = true
    }
    //endregion
}
