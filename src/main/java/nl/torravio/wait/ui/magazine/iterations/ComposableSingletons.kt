/*
 * Holds two composable lambdas, the package notice and the location access prompt, as single
 * shared values to pass as content slots.
 */
package nl.torravio.wait.ui.magazine.iterations

import androidx.compose.runtime.Composable
import nl.torravio.wait.ui.packages.BasicPackageNotice
import nl.torravio.wait.views.LocationAccessComposable

val packageNoticeContent: @Composable () -> Unit = {
    BasicPackageNotice()
}

val locationAccessNoticeContent: @Composable () -> Unit = {
    LocationAccessComposable()
}
