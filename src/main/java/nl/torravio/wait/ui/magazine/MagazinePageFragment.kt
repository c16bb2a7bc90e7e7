/*
 * Displays one magazine page as a PDF inside a fragment. After the view is created, the page
 * passed in the "literature_page" argument is shown from bytes cached in the Paper book
 * "pages_data" under the page id. When nothing is cached, it is shown from the repository's live
 * PDF stream, whose bytes are then cached and rendered. While the stream reports results, a rough
 * transfer rate is computed and a SlowConnectionEvent is posted when it falls below 0.1. Taps on
 * the rendered page are forwarded to the listener.
 */
package nl.torravio.wait.ui.magazine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy

import nl.torravio.wait.databinding.FragmentMagazinePageBinding

import org.greenrobot.eventbus.EventBus

import events.SlowConnectionEvent

import io.paperdb.Paper

import java.util.Timer

import nl.torravio.wait.R
import nl.torravio.wait.models.literature.LiteraturePage

import org.joda.time.DateTime

private const val INITIAL_INDEX = 0

class MagazinePageFragment : Fragment() {
    private val viewModel: MagazineViewModel by viewModels()

    /**
     * Set only when onCreateView finds all three required views; the PDF callbacks read it through
     * safe calls, so while it is null they do nothing.
     */
    private var _binding: FragmentMagazinePageBinding? = null
    val binding get() = _binding
    var listener: MagazinePageListener? = null
    private var loadTimer: Timer? = null
    private var zoom: Float = 1.0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_magazine_page, container, false)
        val pdfView = rootView.findViewById<PDFView>(R.id.pdfView)
        val progressIndicator = rootView.findViewById<LinearLayout>(R.id.progressIndicator)
        val textView15 = rootView.findViewById<TextView>(R.id.textView15)
        // The layout is bound only after the three views the binding needs are found; otherwise
        // the first missing one, checked in the order pdfView, progressIndicator, textView15, is
        // named by its resource name in the thrown exception.
        return if (pdfView != null && progressIndicator != null && textView15 != null) {
            _binding = FragmentMagazinePageBinding.bind(rootView)
            rootView
        } else {
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    when {
                        pdfView == null -> {
                            R.id.pdfView
                        }
                        progressIndicator == null -> {
                            R.id.progressIndicator
                        }
                        else -> {
                            R.id.textView15
                        }
                    }.let { rootView.resources.getResourceName(it) }
                )
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updatedView()
    }

    private fun renderPdf(bytes: ByteArray) {
        // Loads the whole document from memory, starting at page 0, with swiping off and the page
        // fitted in both dimensions; the progress indicator is hidden on both load and error, so a
        // failed load does not leave it spinning.
        _binding?.pdfView?.let {
            val config = it.fromBytes(bytes)
            config.onLoad { _binding?.progressIndicator?.visibility = View.GONE }
            config.onError { _binding?.progressIndicator?.visibility = View.GONE }
            // Each render re-applies the stored zoom factor.
            config.onRender { _binding?.pdfView?.zoomTo(zoom) }
            // A tap on the page shows or hides the host's controls.
            config.onTap { listener?.onClick(); true }
            config.enableSwipe(false)
            config.enableDoubletap(true)
            config.defaultPage(0)
            config.pageFitPolicy(FitPolicy.BOTH)
            config.load()
        }
    }

    private fun updatedView() {
        // Without the page argument nothing is shown; placeholder pages are also left empty.
        val literaturePage = arguments?.getParcelable<LiteraturePage>("literature_page") ?: return
        if (!literaturePage.place_holder) {

            val book = Paper.book("pages_data")
            // A null result is a cache miss, which falls through to the network stream.
            val bytes = book.read<ByteArray>(literaturePage.id.toString(), null)
            if (bytes != null) {
                renderPdf(bytes)
            } else {
                // The clock starts on the first emission rather than at subscription, so elapsed
                // seconds are counted from the first result; a sample with no elapsed time fails
                // the totalTime > 0 check and is skipped.
                var startTime: DateTime? = null
                viewModel.repository.getLivePdfStream(literaturePage.url).observe(viewLifecycleOwner) { result ->
                    if (startTime == null)
                        startTime = DateTime.now()
                    val totalTime =
                        (DateTime.now().millis - startTime!!.millis).toFloat() /
                                1000f
                    if (totalTime > 0) {
                        println(
                            result.durationMillis / totalTime / 1024f /
                                    1024f
                        )
                        // The rate is durationMillis per elapsed second, divided by 1024 twice;
                        // for example 52428 over 1 s gives about 0.05, which is below 0.1 and
                        // posts the event, while a rate of 0 posts nothing.
                        val mbPerSec =
                            result.durationMillis / totalTime / 1024f / 1024f
                        // Download slower than 0.1 MB/s
                        if (mbPerSec < 0.1 && mbPerSec > 0)
                            EventBus.getDefault().post(SlowConnectionEvent())
                    }

                    // Only a result that carries bytes is cached and rendered; each later emission
                    // with bytes overwrites the cache entry and reloads the PDF.
                    if (result.bytes != null) {
                        loadTimer?.cancel()
                        loadTimer?.purge()
                        loadTimer = null
                        val book = Paper.book("pages_data")
                        book.write(literaturePage.id.toString(), result.bytes)
                        renderPdf(result.bytes!!)
                    }
                }
            }
        }
    }
}
