/*
 * Shows one introduction page as a Lottie animation. newInstance stores the settings in the
 * fragment's argument Bundle. onCreateView inflates the layout and wraps it in the binding.
 * onViewCreated then reads the arguments back, configures the animation view and re-anchors its
 * constraints. The binding field is shared by these steps and by onPause and onResume, which pause
 * and resume playback along with the fragment.
 */
package nl.torravio.wait.ui.introduction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import nl.torravio.wait.databinding.LottieIntroBinding
import nl.torravio.wait.R

class LottieIntroFragment : Fragment() {

    /**
     * The views used
     */
    var binding: LottieIntroBinding? = null

    /**
     * Factory that passes the animation settings to a new instance as arguments
     */
    companion object LottieIntroFragmentFactory {
        /**
         * The keys written here must match the ones read in onViewCreated. Passing settings as
         * arguments rather than constructor parameters lets the system rebuild the fragment with
         * the same settings.
         */
        fun newInstance(animation: String?, loop: Boolean, speed: Float, scaleType: ImageView.ScaleType): LottieIntroFragment {
            return LottieIntroFragment().apply {
                arguments = Bundle().apply {
                    putString("animation", animation)
                    putBoolean("loop", loop)
                    putSerializable("scale_type", scaleType)
                    putFloat("speed", speed)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_introduction_lottie, container, false)
        // Fails fast with the missing view's resource name rather than leaving a half-built
        // binding.
        val animationView: LottieAnimationView = view.findViewById(R.id.animationView) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.animationView)}")
        // guideline2 is only checked, not stored, because onViewCreated refers to it by ID when
        // anchoring the animation.
        view.findViewById<Guideline>(R.id.guideline2) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.guideline2)}")
        binding = LottieIntroBinding(view as ConstraintLayout, animationView)
        return view
    }

    override fun onPause() {
        super.onPause()
        // With a FragmentStateAdapter, off-screen pages are not resumed, so playback stops when
        // the user swipes away.
        binding?.animationView?.pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        // resumeAnimation continues from the frame where onPause stopped instead of restarting.
        binding?.animationView?.resumeAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // Without an animation path nothing is configured, and the view keeps its layout
            // defaults.
            it.getString("animation")?.let { animation ->
                binding?.animationView?.setAnimation(animation)
                // Missing keys fall back to speed 1.0f, scale type FIT_CENTER and loop false. On
                // the welcome page, 1.5f plays the animation at one and a half times normal speed.
                binding?.animationView?.speed = it.getFloat("speed", 1.0f)
                val scaleType = it.getSerializable("scale_type") as? ImageView.ScaleType ?: ImageView.ScaleType.FIT_CENTER
                binding?.animationView?.scaleType = scaleType
                val loop = it.getBoolean("loop")
                // A repeatCount of 0 plays the animation once, while INFINITE repeats it until
                // paused.
                binding?.animationView?.repeatCount = if (loop) LottieDrawable.INFINITE else 0

                // Reset the animation's constraint; unless the scale type
                // is FIT_START, the animation is then attached to
                // guideline2.
                (view as? ConstraintLayout)?.also { constraintLayout ->
                    val constraintSet = ConstraintSet()
                    // clone copies the constraints already on the layout, so only the edges
                    // changed below differ.
                    constraintSet.clone(constraintLayout)
                    // The animation's top constraint is cleared first.
                    constraintSet.clear(R.id.animationView, ConstraintSet.TOP)
                    // FIT_START pages keep the cleared constraint. Every other scale type is
                    // anchored to guideline2.
                    if (scaleType != ImageView.ScaleType.FIT_START) {
                        // On non-FIT_START pages, bottom and baseline are removed too, leaving the
                        // link to guideline2's top as the only vertical anchor. The FIT_START
                        // content page keeps any bottom or baseline constraint and has no top one.
                        constraintSet.clear(R.id.animationView, ConstraintSet.BOTTOM)
                        constraintSet.clear(R.id.animationView, ConstraintSet.BASELINE)
                        constraintSet.connect(R.id.animationView, ConstraintSet.TOP, R.id.guideline2, ConstraintSet.TOP)
                    }
                    constraintSet.applyTo(constraintLayout)
                    // No constraint set is kept on the layout to be reapplied later, and
                    // requestLayout remeasures the layout with the new constraints.
                    constraintLayout.setConstraintSet(null)
                    constraintLayout.requestLayout()
                }
            }
        }
    }
}
