/*
 * Shows one textual magazine page in a WebView, taking its package from the fragment arguments.
 * The package's zip is unpacked into a cache folder named by the MD5 of its id, and the download
 * is skipped when that folder already holds index.html. loadPage reads the index, adds the bundled
 * CSS to its head and loads it with the folder as base URL. The reading font size is pushed in by
 * JavaScript after each page commit and on every FontSizeChangedEvent, and taps are passed on to
 * touchListener.
 */
package nl.torravio.wait.ui.magazine.textual

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import nl.torravio.wait.databinding.MagazineTextualPageBinding
import app.state.FontSizeChangedEvent
import app.net.results.ZipStreamPayload
import nl.torravio.wait.R
import nl.torravio.wait.models.pdf.PdfTextualPackage
import nl.torravio.wait.repositories.ZipDownloadCallback
import nl.torravio.wait.util.TapTouchListener
import nl.torravio.wait.util.WaitUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jsoup.Jsoup

import java.io.File
import java.util.zip.ZipEntry

class MagazineTextualPageFragment : Fragment() {
    private val viewModel: TextualViewModel by viewModels()
    private var binding: MagazineTextualPageBinding? = null

    /**
     * Read once on first use; with no attached context it is an empty string, and the page loads
     * with no added rules.
     */
    private val css: String by lazy { context?.let { WaitUtil.readRawResourceText(it, R.raw.textual_magazine_css) } ?: "" }
    var touchListener: TapTouchListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, longer than the view, so the handler can
        // fire with no page loaded; it reaches the WebView only through binding.
        EventBus.getDefault().register(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = MagazineTextualPageBinding.inflate(inflater, container, false).also { binding = it }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadFontSizeChangedEvent(event: FontSizeChangedEvent) {
        applyFontSize()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.webView?.apply {
            webViewClient = object : WebViewClient() {
                override fun onPageCommitVisible(view: WebView, url: String?) {
                    super.onPageCommitVisible(view, url)
                    // The CSS variable lives on the loaded document, so it has to be set again
                    // after each load; a value set before the commit would be lost.
                    applyFontSize()
                }
            }

            settings.javaScriptEnabled = true
            settings.allowContentAccess = true
            settings.allowFileAccess = true
            setOnTouchListener(object : TapTouchListener() {
                override fun onTap() {
                    // touchListener is read at tap time, so a listener the adapter sets later
                    // still takes effect.
                    touchListener?.onTap()
                }
            })
        }

        val pdfTextualPackage: PdfTextualPackage = arguments?.getParcelable("pdfTextualPackage") ?: return
        val md5Id = WaitUtil.md5Hex(pdfTextualPackage.id.toString())
        val folderPath = context?.cacheDir?.let { cacheDir ->
            File("$cacheDir/textual/$md5Id")
        } ?: return
        val indexPath = File("$folderPath/$INDEX_FILE")
        // A present index.html counts as a complete cache, and the network is not used.
        if (indexPath.exists()) {
            loadPage(folderPath)
        } else {
            val url = pdfTextualPackage.zipUrl

            val result = MutableLiveData<ZipStreamPayload>()

            val client = OkHttpClient()
            val request: Request = Request.Builder()
                .url(url)
                .method("GET", null)
                .build()
            val call = client.newCall(request)
            call.enqueue(ZipDownloadCallback(result))

            // Observed on the view lifecycle, so unpacking runs on the main thread and only while
            // this view exists.
            result.observe(viewLifecycleOwner) {
                if (!folderPath.exists()) {
                    folderPath.mkdirs()
                }

                // Unpack the downloaded archive unless the page is already there
                if (!indexPath.exists()) {
                    // With no stream nothing is written, and loadPage then returns without showing
                    // anything.
                    it.stream?.use { stream ->
                        while (true) {
                            val entry: ZipEntry = stream.nextEntry ?: break
                            if (entry.isDirectory) {
                                continue
                            }
                            val writePath = "$folderPath/${entry.name}"

                            val writeFile = File(writePath)
                            // Skips entries that resolve outside the folder: with folder
                            // /c/textual/ab, entry ../x resolves to /c/textual/x and is dropped;
                            // the added separator also rejects a sibling such as /c/textual/abx.
                            if (!writeFile.canonicalPath.startsWith(folderPath.canonicalPath + File.separator)) {
                                continue
                            }
                            // Reads only to the end of the current entry, since ZipInputStream
                            // signals end of data at each entry boundary.
                            val data = stream.readBytes()
                            if (writeFile.parentFile?.exists() != true) {
                                writeFile.parentFile?.mkdirs()
                            }
                            writeFile.writeBytes(data)
                        }
                    }
                }

                loadPage(folderPath)
            }
        }
    }

    private fun loadPage(folderPath: File) {
        val indexPath = File("$folderPath/$INDEX_FILE")
        if (!indexPath.exists()) {
            return
        }

        val indexHtml = indexPath.readText()
        val asOfJsoup = Jsoup.parse(indexHtml)
        // Placed last in the head, so these rules win over earlier ones of equal specificity.
        asOfJsoup.head().append("\n<style>\n ${css} \n</style>\n")

        val html = asOfJsoup.html()

        // The folder is the base URL so relative links in index.html resolve to the unpacked
        // files, which relies on the file access enabled above.
        binding?.webView?.loadDataWithBaseURL("file://$folderPath/", html, "text/html; charset=utf-8", "UTF-8", null)
    }

    private fun applyFontSize() {
        // A stored size of 1.2 becomes the string 1.2rem.
        val fontSize = "${WaitUtil.getReadFontSize()}rem"
        val js = "document.documentElement.style.setProperty(\"--USER__fontSize\", \"$fontSize\");"
        binding?.webView?.evaluateJavascript(js, null)
    }

    companion object {
        private const val INDEX_FILE = "index.html"
    }
}
