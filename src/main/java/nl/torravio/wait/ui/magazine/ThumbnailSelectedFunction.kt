/*
 * Callable reference to MagazineFragment.onThumbnailSelected that jumps the pager to the chosen
 * thumbnail index and records statistics in a coroutine.
 */
package nl.torravio.wait.ui.magazine

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

internal class ThumbnailSelectedFunction(receiver: Any) : FunctionReferenceImpl(1, receiver,
        MagazineFragment::class.java, "onThumbnailSelected", "onThumbnailSelected(I)V",
        0), (Int) -> Unit {
    override fun invoke(p1: Int) {
        val fragment = receiver as MagazineFragment
        // false skips the smooth-scroll animation.
        fragment.binding?.viewPager?.setCurrentItem(p1, false)
        fragment.lifecycleScope.launch {
            onThumbnailSelectedStats(fragment)
        }
    }
}
