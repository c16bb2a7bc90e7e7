package nl.torravio.wait.ui.container

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/** The controller of the NavHostFragment held by this fragment's container [id], if any. */
fun Fragment.findChildNavController(id: Int): NavController? =
    (childFragmentManager.findFragmentById(id) as? NavHostFragment)?.navController
