/*
 * Clears the layout's isStarted flag when an animation ends or is cancelled, so either way of
 * stopping marks it as not started.
 */
package nl.torravio.wait.views

import android.animation.Animator

internal class PulsatorEndListener(
    /**
     * Pulsator layout.
     */
    private val layout: PulsatorLayout
) : PulsatorLayout.BaseAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        this.layout.isStarted = false
    }

    override fun onAnimationCancel(animation: Animator) {
        this.layout.isStarted = false
    }
}
