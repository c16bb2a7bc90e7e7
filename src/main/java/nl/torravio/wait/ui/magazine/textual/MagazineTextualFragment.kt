/*
 * Shows a magazine issue's textual pages in a swipeable pager and publishes the page number of the
 * page being viewed. A caller passes an issue to loadPackages, which waits until the fragment is
 * started and then observes the view model's result for that issue. Each result that carries data
 * replaces both the local package list and the adapter's items. The local list lets the page
 * callback translate a pager position into that package's own page number, which outsiders read
 * through currentPage. View setup also enlarges the pager's drag threshold through reflection.
 */
package nl.torravio.wait.ui.magazine.textual

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import nl.torravio.wait.databinding.FragmentMagazineTextualBinding
import kotlinx.coroutines.launch
import nl.torravio.wait.R
import nl.torravio.wait.models.literature.MagazineIteration
import nl.torravio.wait.models.pdf.PdfTextualPackage
import app.net.results.NetResult

class MagazineTextualFragment : Fragment() {

    private val viewModel: TextualViewModel by viewModels()
    var binding: FragmentMagazineTextualBinding? = null
    var adapter: TextualPagesAdapter? = null
    /**
     * Holds 0 until the first scroll event, and only this fragment writes it.
     */
    private val pageNumber: MutableLiveData<Int> = MutableLiveData(0)
    val currentPage: LiveData<Int> = pageNumber
    private val packages: ArrayList<PdfTextualPackage> = arrayListOf()

    fun loadPackages(magazineIteration: MagazineIteration) {
        lifecycleScope.launch {
            // Defers the observation until the lifecycle reaches STARTED, so viewLifecycleOwner in
            // showPackages refers to a view that exists.
            lifecycle.withStarted {
                lifecycleScope.launch {
                    showPackages(magazineIteration)
                }
            }
        }
    }

    private fun showPackages(magazineIteration: MagazineIteration) {
        viewModel.getTextualPackages(magazineIteration).observe(
            viewLifecycleOwner
        ) { netResult: NetResult<List<PdfTextualPackage>> ->
            val items = netResult.data ?: return@observe
            // Kept in step with the adapter items, so the page callback can look up pageNr by the
            // same position.
            packages.clear()
            packages.addAll(items)
            adapter?.run {
                this.items.clear()
                this.items.addAll(items)
                this.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_magazine_textual, container, false)
        binding = FragmentMagazineTextualBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = TextualPagesAdapter(requireActivity()).apply {
            binding?.pager?.adapter = this
        }

        binding?.pager?.offscreenPageLimit = 2
        binding?.pager?.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Skips positions with no package yet, e.g. position 0 while packages is still
                // empty before the first result arrives.
                if (position < packages.size && position >= 0) {
                    pageNumber.value = packages[position].pageNr
                }
            }
        })

        // Make horizontal swiping less sensitive by enlarging the inner RecyclerView's touch slop
        try {
            val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerViewField.setAccessible(true)
            val recyclerView = recyclerViewField[binding?.pager]

            val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlopField.setAccessible(true)
            val touchSlop = touchSlopField[recyclerView] as Int
            // A reflected slop of 8 pixels becomes 32, so a drag must travel that far before the
            // pager treats it as a swipe; if any field lookup fails, the catch below leaves the
            // default slop in place.
            touchSlopField[recyclerView] = touchSlop * 4
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
