/*
 * Builds four full-size oval views, each with scale and alpha animators, and plays them together
 * in one looping AnimatorSet. The set is built on the first start(), and start() and stop() use
 * isStarted to avoid starting twice or ending an idle set.
 */
package nl.torravio.wait.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

/**
 * Pulse animation around the magazine's session cloud: circles that grow and fade one after the
 * other. start() and stop() run it; isStarted follows the animator (PulsatorStartListener,
 * PulsatorEndListener).
 */
class PulsatorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    var isStarted = false

    private var animatorSet: AnimatorSet? = null
    private val count = 4
    /**
     * Setting this on the AnimatorSet gives every child animator a 7000 ms cycle.
     */
    private val duration = 7000L

    private fun build() {
        // This clears any earlier children, so a rebuild never stacks extra circles.
        removeAllViews()
        val animators = (0 until count).flatMap { i ->
            val circle = View(context).apply {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(0x551E3A5F)
                }
                scaleX = 0f
                scaleY = 0f
            }
            addView(circle, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
            // The start offsets are spread evenly over one cycle: i = 0..3 gives 0, 1750, 3500 and
            // 5250 ms.
            val delay = i * duration / count
            listOf(
                ObjectAnimator.ofFloat(circle, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(circle, "scaleY", 0f, 1f),
                ObjectAnimator.ofFloat(circle, "alpha", 1f, 0f),
            ).onEach {
                it.repeatCount = ValueAnimator.INFINITE
                it.repeatMode = ValueAnimator.RESTART
                // The start delay applies only before the first run, and repeats restart at once,
                // so the circles stay 1750 ms apart.
                it.startDelay = delay
            }
        }
        animatorSet = AnimatorSet().apply {
            playTogether(animators)
            this.duration = this@PulsatorLayout.duration
            addListener(PulsatorStartListener(this@PulsatorLayout))
            addListener(PulsatorEndListener(this@PulsatorLayout))
        }
    }

    @Synchronized
    fun start() {
        // The set is built lazily, once, and reused by later starts.
        if (animatorSet == null) build()
        if (!isStarted) animatorSet?.start()
    }

    @Synchronized
    fun stop() {
        // end() jumps the animators to their end values.
        if (isStarted) animatorSet?.end()
    }

    /** Animator listener with empty defaults, for the start and end listeners. */
    open class BaseAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }
}
