/*
 * Declares a ViewModel subclass with no members, so it holds no state.
 */
package nl.torravio.wait.ui.qr

import androidx.lifecycle.ViewModel

class ScannerViewModel : ViewModel()
