package nl.torravio.wait.ui.container

import android.view.MenuItem
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import com.google.android.material.navigation.NavigationView
import nl.torravio.wait.R

/**
 * A drawer item navigates the bottom-menu host to the destination of the same id, then the drawer
 * closes.
 */
class DrawerItemSelectedListener(
    private val navigationView: NavigationView,
    private val fragment: ContainerFragment,
    private val navController: NavController,
) : NavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val handled = NavigationUI.onNavDestinationSelected(item, navController)
        fragment.activity?.findViewById<DrawerLayout>(R.id.rootContainer)?.closeDrawer(navigationView)
        return handled
    }
}
