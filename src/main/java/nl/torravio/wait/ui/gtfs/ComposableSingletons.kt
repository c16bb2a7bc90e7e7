/*
 * Holds a reusable composable lambda that draws LocationAccessComposable.
 */
package nl.torravio.wait.ui.gtfs

import androidx.compose.runtime.Composable
import nl.torravio.wait.views.LocationAccessComposable

val locationAccessNoticeContent: @Composable () -> Unit = { LocationAccessComposable() }
