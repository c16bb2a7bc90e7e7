package app.nav

import android.view.MenuItem
import androidx.appcompat.app.g0_2
import androidx.navigation.NavController
import com.google.android.material.navigation.NavigationBarView
import com.smartlook.s8_2
import com.smartlook.sdk.smartlook.SmartlookBase
import com.smartlook.sdk.smartlook.core.api.annotation.RenderingMode
import com.smartlook.sdk.smartlook.core.api.annotation.RenderingModeOption
import nl.torravio.wait.ui.container.ContainerFragment

// Both interfaces read the same two captured values, each with its own types
class ContainerNavListener(
    val first: Any,
    val second: Any
) : s8_2.b_2, NavigationBarView.OnItemSelectedListener {

    /**
     * As s8_2.b_2, the values are a RenderingMode and an option; as a nav listener, a fragment and
     * a controller.
     */
    override fun a(): String = SmartlookBase.k0(first as RenderingMode, second as RenderingModeOption)

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val fragment = first as ContainerFragment
        val navController = second as NavController
        // The flag is set before navigation runs, whatever the result.
        fragment.pendingReadNavigation = true

        // The return value tells the bar whether to show the item as selected.
        return g0_2.q(item, navController)
    }
}
