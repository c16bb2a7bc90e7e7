/*
 * Sets the layout's isStarted flag to true as soon as an animation starts.
 */
package nl.torravio.wait.views

import android.animation.Animator

internal class PulsatorStartListener(
    /**
     * Pulsator layout.
     */
    private val layout: PulsatorLayout
) : PulsatorLayout.BaseAnimatorListener() {
    override fun onAnimationStart(animation: Animator) {
        this.layout.isStarted = true
    }
}
