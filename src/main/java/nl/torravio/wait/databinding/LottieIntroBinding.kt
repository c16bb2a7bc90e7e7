package nl.torravio.wait.databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView

/** Binding of fragment_introduction_lottie, built field by field by LottieIntroFragment. */
class LottieIntroBinding(
    private val rootView: ConstraintLayout,
    @JvmField val animationView: LottieAnimationView,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
