/*
 * Holds the fixed content of the introduction pages. Each page has a pair of string resource IDs
 * for its title and description, and a fragment factory that builds a Lottie animation page with
 * its own asset, looping, speed and scale type. Both arrays hold four entries.
 */
package nl.torravio.wait.ui.introduction

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import nl.torravio.wait.R
import nl.torravio.wait.ui.introduction.LottieIntroFragment.LottieIntroFragmentFactory

/**
 * The factories are lambdas, so no fragment exists until one is invoked, and each call builds a
 * new instance. Only the last page sets loop to false, so its animation plays once.
 */
class IntroductionViewModel : ViewModel() {

    // Define each page's title and description texts.
    val pageTexts: Array<Pair<Int, Int>> = arrayOf(
        Pair(
            R.string.introduction_text_welcome,
            R.string.introduction_text_welcome_description
        ),
        Pair(
            R.string.introduction_text_content,
            R.string.introduction_text_content_description
        ),
        Pair(
            R.string.introduction_text_where,
            R.string.introduction_text_where_description
        ),
        Pair(
            R.string.introduction_text_location,
            R.string.introduction_text_location_description
        )
    )

    // Define the fragment factories used to present each page
    val fragmentFactories: Array<() -> Fragment> = arrayOf(
        { LottieIntroFragmentFactory.newInstance("lottie/intro/welcome.zip", loop = true, speed = 1.5f, scaleType = ImageView.ScaleType.CENTER_INSIDE) },
        { LottieIntroFragmentFactory.newInstance("lottie/intro/content.json", loop = true, speed = 1.5f, scaleType = ImageView.ScaleType.FIT_START) },
        { LottieIntroFragmentFactory.newInstance("lottie/intro/where.zip", loop = true, speed = 1.6f, scaleType = ImageView.ScaleType.CENTER_INSIDE) },
        { LottieIntroFragmentFactory.newInstance("lottie/intro/locations.zip", loop = false, speed = 1.8f, scaleType = ImageView.ScaleType.CENTER_INSIDE) }
    )
}
