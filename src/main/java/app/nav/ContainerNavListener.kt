/*
 * Handles bottom-navigation taps by flagging the container fragment and then letting NavigationUI
 * navigate to the tapped menu item's destination.
 */
package app.nav

import android.view.MenuItem
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import com.google.android.material.navigation.NavigationBarView
import nl.torravio.wait.ui.container.ContainerFragment

// The bottom navigation's listener: first is the ContainerFragment, second its NavController
class ContainerNavListener(
    val first: Any,
    val second: Any
) : NavigationBarView.OnItemSelectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val fragment = first as ContainerFragment
        val navController = second as NavController
        // The flag is set before navigating and stays set even when navigation fails.
        fragment.pendingReadNavigation = true

        // Returns true only when navigation succeeded, which tells the bar whether to show the
        // item as selected.
        return NavigationUI.onNavDestinationSelected(item, navController)
    }
}
