package nl.torravio.wait.account

import androidx.fragment.app.FragmentActivity
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.runBlocking
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import nl.torravio.wait.repositories.LoginRepository

/** Preconditions the account area's tests share. */
object AccountFlows {
    /** Logs the data set's demo user in (10 content credits). */
    fun logInAsDemo() {
        runBlocking { LoginRepository.getInstance().login("demo@example.org", "demo1234") }
        Screen.settle()
    }

    /** Picks an item of the drawer menu, as the user does. */
    fun openDrawerItem(activity: FragmentActivity, id: Int) {
        activity.findViewById<NavigationView>(R.id.drawer_nav_view).menu.performIdentifierAction(id, 0)
        Screen.settle()
    }
}
