package nl.torravio.wait.modules

import adapter.ItemLayout
import adapter.ItemWrapper
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.TextView
import com.idanatz.oneadapter.internal.holders.d_2
import app.items.BaseItem
import nl.torravio.wait.R
import nl.torravio.wait.managers.GpsLocationTracker

/**
 * Row shown when location is unavailable. Its title names the first condition that fails:
 * permission, then the location setting.
 */
class LocationTroubleModule : BaseItem() {
    //region Interface
    //endregion

    //region Properties
    var onRequestLocation: () -> Unit = {}
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun createLayout(): ItemLayout {
        return LocationTroubleAdapterItemLayout()
    }

    override fun onBind(wrapper: ItemWrapper, viewBinder: d_2) {
        val tvTitle = viewBinder.a(R.id.tvTitle) as TextView
        val button = viewBinder.a(R.id.locationButton) as Button

        val hasPermission =
            GpsLocationTracker.instance.getInstance().hasLocationPermission(viewBinder.b.context)
        val isEnabled = GpsLocationTracker.instance.getInstance().isLocationEnabled()

        tvTitle.visibility = View.GONE

        // Permission is checked first, so a denied permission wins even when location is also
        // switched off.
        if (!hasPermission) {
            tvTitle.text =
                viewBinder.b.context.getString(R.string.intro_location_denied_title)
        } else if (!isEnabled) {
            tvTitle.text =
                viewBinder.b.context.getString(R.string.intro_location_disabled_title)

        } else {
            tvTitle.text =
                viewBinder.b.context.getString(R.string.intro_location_available_title)
        }


        // The listener wraps this module.
        button.setOnClickListener(
            _LocationTroubleClickListener(
                this
            )
        )
        // The outline extends cornerRadius below the view, so the bottom corners fall outside it
        // and only the top corners look rounded. For example, a height of 200 gives a rectangle
        // that ends at 245.
        viewBinder.b.outlineProvider = object : ViewOutlineProvider() {
            val cornerRadius = 45f
            override fun getOutline(view: View, outline: Outline?) {
                outline?.setRoundRect(
                    0,
                    0,
                    viewBinder.b.width,
                    (viewBinder.b.height + cornerRadius).toInt(),
                    cornerRadius
                )
            }
        }
        // Without clipping the outline only shapes the shadow, and the content keeps square
        // corners.
        viewBinder.b.clipToOutline = true
    }
    //endregion
}
