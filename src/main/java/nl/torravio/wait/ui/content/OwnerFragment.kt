/*
 * Returns a producer that yields the receiving fragment itself, whatever VM type is given.
 */
package nl.torravio.wait.ui.content

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

@MainThread
internal inline fun <reified VM : ViewModel> Fragment.ownerFragment(): () -> Fragment =
  { this }
