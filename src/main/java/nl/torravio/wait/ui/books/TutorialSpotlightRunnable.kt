/*
 * Shows the book screen's first-run tutorial as three spotlight targets passed in this order: the
 * contents button, the action bar fragment's close button, and the font size button. The spotlight
 * runs over the activity's root container. The flag is written to the Paper book before any view
 * is looked up. Any lookup or target creation that yields null ends the run silently. The built
 * Spotlight is stored on the fragment before it starts.
 */
package nl.torravio.wait.ui.books

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.takusemba.spotlight.Spotlight
import io.paperdb.Book
import nl.torravio.wait.R
import nl.torravio.wait.ui.actionbar.WaitClosableActionBarFragment

class TutorialSpotlightRunnable(
    val view: View,
    val book: Book,
    val fragment: BookFragment,
    val activity: FragmentActivity
) : Runnable {
    override fun run() {
        // Written first, so a run that returns early below still counts the tutorial as shown.
        book.write("book_tutorial", true)

        val contentsMarginSize = 50.0f
        val contentsButton = fragment.bookBinding?.contentsButton ?: return
        val closeButtonContainer = fragment.bookBinding?.actionBarContainer
        val closeButtonContainerFragment =
            closeButtonContainer?.getFragment<WaitClosableActionBarFragment>() ?: return
        val closeActionBar = closeButtonContainerFragment.binding ?: return
        val closeButton = closeActionBar.closeButton ?: return

        // The font size target gets a wider margin than the other two targets, which share
        // contentsMarginSize.
        val largeTextMarginSize = 65.0f
        val largeTextButton = fragment.bookBinding?.fontSizeButton ?: return

        val contentsButtonOffset = Point(0, (-1 * contentsButton.height) / 2)
        val contentTarget =
            BookFragment.createTarget(fragment,
                contentsButton,
                R.layout.spotlight_contents_button_overlay,
                contentsMarginSize
            ) ?: return

        val closeButtonOffset = Point(0, (-1 * closeButton.height) / 2)
        val closeTarget =
            BookFragment.createTarget(fragment,
                closeButton,
                R.layout.spotlight_close_button_overlay,
                contentsMarginSize
            ) ?: return

        val textButtonOffset = Point(0, (-1 * largeTextButton.height) / 2)
        val textTarget =
            BookFragment.createTarget(fragment,
                largeTextButton,
                R.layout.spotlight_font_size_overlay,
                largeTextMarginSize
            ) ?: return

        Spotlight.Builder(activity)
            .apply { setTargets(contentTarget, closeTarget, textTarget) }
            .setBackgroundColor(ContextCompat.getColor(activity, R.color.spotlightColor))
            .setDuration(1000)
            .setAnimation(DecelerateInterpolator(2f))
            .setContainer(activity.findViewById<View>(R.id.rootContainer) as ViewGroup)
            .build()
            .also {
                // Stored on the fragment so the running spotlight can be reached from there.
                fragment.spotlight = it
                it.start()
            }
    }
}
