package nl.torravio.wait.ui.gtfs

import androidx.lifecycle.ViewModel

/**
 * View model for the UI.
 */
class GTFSNearbyViewModel : ViewModel()
