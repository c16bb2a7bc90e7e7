package nl.torravio.wait.ui.content

import androidx.compose.runtime.Composable
import nl.torravio.wait.ui.packages.showPackageNotice
import nl.torravio.wait.views.showLocationAccessNotice

/**
 * Kept as values so the notices can be passed as composable content.
 */
val packageNoticeLambda: @Composable () -> Unit = {
    showPackageNotice()
}

val locationNoticeLambda: @Composable () -> Unit = {
    showLocationAccessNotice()
}
