/*
 * Feeds a ViewPager with one fragment per item: literature pages become MagazinePageFragment,
 * native ads MagazineAdFragment, anything else an empty Fragment. Page fragments get the adapter's
 * listener and are tracked by position in fragmentCache, added when created or reattached and
 * removed when destroyed. submitList replaces items and asks the pager to redraw.
 */
package nl.torravio.wait.ui.magazine

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.lang.ref.WeakReference
import com.idanatz.oneadapter.external.interfaces.Diffable
import nl.torravio.wait.models.WaitNativeAd
import nl.torravio.wait.models.literature.LiteraturePage

class MagazinePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    val items: ArrayList<Diffable> = ArrayList()
    /**
     * Weak references, so the cache never keeps a fragment alive; a lookup may find a cleared
     * reference.
     */
    val fragmentCache = SparseArray<WeakReference<MagazinePageFragment>>(0)
    var listener: MagazinePageListener? = null

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragmentCache.delete(position)
        super.destroyItem(container, position, obj)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The base class either returns a fragment it already holds or calls getItem; fragments it
        // returns without calling getItem get their listener and cache entry only here.
        val obj = super.instantiateItem(container, position)
        if (obj is MagazinePageFragment) {
            obj.listener = listener
            fragmentCache.put(position, WeakReference(obj))
        }
        return obj
    }

    override fun getCount(): Int = items.size

    /** Replaces the items with [list] and redraws the pager. */
    fun submitList(list: List<Diffable>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        val item = items[position]
        return when (item) {
            is LiteraturePage -> MagazinePageFragment().also { fragment ->
                fragment.arguments = Bundle().apply { putParcelable("literature_page", item) }
                fragment.listener = listener
                fragmentCache.put(position, WeakReference(fragment))
            }
            is WaitNativeAd -> MagazineAdFragment().apply { arguments = Bundle() }
            else -> Fragment()
        }
    }

    /**
     * Copies items and keeps only LiteraturePage entries, so ads are dropped and the result is a
     * new ArrayList.
     */
    fun getLiteraturePages() = items.toList().filterIsInstanceTo(ArrayList<LiteraturePage>())
}
