/*
 * Swaps the loading view for the magazine content after a short delay, schedules the one-time
 * tutorial and starts page statistics handling.
 */
package nl.torravio.wait.ui.magazine

import android.view.View
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.lifecycleScope
import io.paperdb.Paper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun MagazineFragment.showViewsAfterDelay() {
    delay(100)
    binding?.loadingView?.visibility = View.GONE
    binding?.contentView?.visibility = View.VISIBLE
    binding?.approvedPackagesView?.visibility = if (navArgs.magazine.hasApprovedPackages) View.VISIBLE else View.GONE

    val book = Paper.book()
    activity?.let { activity ->
        view?.let { view ->
            val tutorialShowed: Boolean = book.read("textual_tutorial", false)!!
            if (!tutorialShowed) {
                // Runs once, just before the view's next draw.
                OneShotPreDrawListener.add(view, TextualTutorialRunnable(view, this, book, activity))
            }
        }
    }

    lifecycleScope.launch {
        handlePageStatisticQueue(fragment = this@showViewsAfterDelay)
    }
    paused = true
}
