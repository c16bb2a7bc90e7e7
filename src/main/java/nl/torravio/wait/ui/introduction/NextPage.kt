package nl.torravio.wait.ui.introduction

import androidx.navigation.fragment.findNavController
import io.paperdb.Paper
import kotlin.math.min
import nl.torravio.wait.R

/**
 * Moves the introduction from page [index] to the next one; on the last page it marks the
 * introduction as done and leaves it for home.
 */
class NextPage(private val fragment: IntroductionFragment, private val index: Int) : () -> Unit {
    override fun invoke() {
        val lastIndex = fragment.viewModel.fragmentFactories.size - 1
        fragment.binding?.viewPager?.setCurrentItem(min(index + 1, lastIndex), true)
        if (index == lastIndex) {
            Paper.book().write("introduction_done", true)
            fragment.findNavController().popBackStack(R.id.containerFragment, false)
        }
    }
}
