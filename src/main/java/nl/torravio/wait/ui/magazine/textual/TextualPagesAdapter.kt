/*
 * Feeds ViewPager2 one MagazineTextualPageFragment per PdfTextualPackage in items, passing the
 * package as a parcelable argument under the key the fragment reads. The tap listener is held here
 * and pushed into live pages whenever it is replaced.
 */
package nl.torravio.wait.ui.magazine.textual

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import nl.torravio.wait.models.pdf.PdfTextualPackage
import nl.torravio.wait.util.TapTouchListener

class TextualPagesAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    /**
     * Changes need the usual adapter notify calls before the pager shows them.
     */
    val items: ArrayList<PdfTextualPackage> = arrayListOf()
    private var touchListener: TapTouchListener? = null
    private val fragmentManager: FragmentManager = activity.supportFragmentManager

    override fun getItemCount(): Int {
        return items.size
    }

    override fun createFragment(position: Int): Fragment {
        val pdfTextualPackage: PdfTextualPackage = items[position]
        val fragment = MagazineTextualPageFragment()
        val bundle = Bundle()
        bundle.putParcelable("pdfTextualPackage", pdfTextualPackage)
        fragment.arguments = bundle

        // The listener is copied at creation and is not in the arguments. Fragments restored
        // from saved state, or created before setOnTouchListener, get it from setOnTouchListener.
        fragment.touchListener = touchListener

        return fragment
    }

    fun setOnTouchListener(touchListener: TapTouchListener) {
        this.touchListener = touchListener
        // Walks the activity's fragment manager, so only page fragments already attached there get
        // the new listener.
        fragmentManager.fragments.filterIsInstance<MagazineTextualPageFragment>()
            .forEach { it.touchListener = touchListener }
    }
}
