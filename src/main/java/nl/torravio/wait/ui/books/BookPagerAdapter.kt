/*
 * Supplies a ViewPager with one BookPageFragment per epub resource. It keeps weak references to
 * the pages it builds, keyed by position, so that other code can reach a live page. getItem
 * records the reference and destroyItem drops it. getPageFragment returns null for a position that
 * was never built, was destroyed, or was collected.
 */
package nl.torravio.wait.ui.books

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.lang.ref.WeakReference
import nl.siegmann.epublib.domain.Resource
import nl.torravio.wait.models.literature.LiteratureItem

class BookPagerAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager) {
    /**
     * Must be set before the first page is built, because getItem throws NullPointerException
     * while it is null.
     */
    var literatureItem: LiteratureItem? = null
    var prePaginated: Boolean = false
    val resources = ArrayList<Resource>()
    val pageFragments = SparseArray<WeakReference<BookPageFragment>>(0)
    var epubDir: String = ""
    override fun getItem(position: Int): Fragment {
        return BookPageFragment.newInstance(
            literatureItem!!,
            resources[position],
            epubDir,
            prePaginated
        ).also {
            pageFragments.put(position, WeakReference(it))
        }
    }

    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        obj: Any
    ) {
        pageFragments.delete(position)
        super.destroyItem(container, position, obj)
    }

    fun getPageFragment(viewIndex: Int) : BookPageFragment? {
        val weakRef: WeakReference<BookPageFragment>? = if (pageFragments.indexOfKey(viewIndex) >= 0) {
            pageFragments[viewIndex]
        } else {
            null
        }

        return weakRef?.get()
    }

    override fun getCount(): Int {
        return resources.size
    }
}
