/*
 * Records in the book that the textual tutorial was shown, then spotlights the magazine fragment's
 * textual button inside the activity's rootContainer. A tap on the spotlight's overlay goes to
 * DialogActionClickListener with kind 1, and the running Spotlight is kept on the fragment as
 * tutorialSpotlight.
 */
package nl.torravio.wait.ui.magazine

import android.graphics.PointF
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.shape.Circle
import io.paperdb.Book
import nl.torravio.wait.R
import nl.torravio.wait.ui.content_credit_share_dialog.DialogActionClickListener

/**
 * Shows the magazine tutorial spotlight over the textual button; a tap on its overlay moves on.
 */
class TextualTutorialRunnable(
    val view: View,
    val fragment: MagazineFragment,
    val book: Book,
    val activity: FragmentActivity
) : Runnable {
    override fun run() {
        // Written before any early return, as the book's tutorial does.
        book.write("textual_tutorial", true)

        // Without a binding, or with a root view that is not a ViewGroup, nothing is shown, though
        // the flag above is already written.
        val textualButton = fragment.binding?.textualButton ?: return
        val group = view as? ViewGroup ?: return
        // The button's centre in the fragment root's coordinates.
        val rect = Rect()
        textualButton.getDrawingRect(rect)
        // The button must be a descendant of group, or Android throws IllegalArgumentException
        // here.
        group.offsetDescendantRectToMyCoords(textualButton, rect)
        // With a root given and attachToRoot defaulting to true, inflate returns the new
        // FrameLayout wrapping the layout, so the click listener below covers the whole wrapper.
        val overlay = LayoutInflater.from(activity).inflate(R.layout.spotlight_textual_button_overlay, FrameLayout(activity))
        overlay.setOnClickListener(DialogActionClickListener(fragment, 1))
        val target = Target.Builder()
            .setAnchor(PointF(rect.centerX().toFloat(), rect.centerY().toFloat()))
            .setShape(Circle(65.0f))
            .setOverlay(overlay)
            .build()

        Spotlight.Builder(activity)
            .apply { setTargets(target) }
            .setBackgroundColor(ContextCompat.getColor(activity, R.color.spotlightColor))
            .setDuration(1000)
            .setAnimation(DecelerateInterpolator(2f))
            .setContainer(activity.findViewById<View>(R.id.rootContainer) as ViewGroup)
            .build()
            .also {
                fragment.tutorialSpotlight = it
                it.start()
            }
    }
}
