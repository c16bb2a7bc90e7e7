package nl.torravio.wait.ui.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Waits briefly, then restores the adapter state on the main thread. */
internal suspend fun ContentFragment.delayThenRestoreState() {
  delay(100L)

  // Restoration touches the adapter, so it runs on the main dispatcher after the delay.
  withContext(Dispatchers.Main) { restoreAdapterState() }
}
