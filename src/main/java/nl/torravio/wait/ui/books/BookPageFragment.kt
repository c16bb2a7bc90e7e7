/*
 * Shows one EPUB resource in a BookWebView and keeps the reading position and font size in step
 * with it. newInstance packs the book item, the resource, the unpacked book folder and a
 * fixed-layout flag into the arguments. onViewCreated reads them back, configures the WebView and
 * its client, and builds the HTML off the main thread before loading it. Reflowable chapters are
 * merged into the epub template, while fixed-layout pages load their own template and are then fed
 * to its spread script once loading finishes. The client serves bundled CSS/JS, sends web links
 * out to a Custom Tab, and on first paint sets pageReady so that a pending BookState can be
 * applied. EventBus carries font-size changes in and hint, detail and book-state messages out.
 */
package nl.torravio.wait.ui.books

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import androidx.browser.customtabs.CustomTabsIntent

import app.state.BookStateArgs
import app.state.FontSizeChangedEvent
import app.state.ShowDetailArgs
import app.state.ShowHintArgs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nl.siegmann.epublib.domain.Resource
import nl.torravio.wait.R
import nl.torravio.wait.databinding.FragmentBookPageBinding
import nl.torravio.wait.models.literature.BookState
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.util.WaitUtil
import nl.torravio.wait.views.BookWebView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jsoup.Jsoup

import java.io.File

import org.json.JSONObject

// Show book page, navigate between pages and save location

class BookPageFragment : Fragment(), BookWebView.Navigator, BookWebView.BookNavigationListener {

    // View binding
    var binding: FragmentBookPageBinding? = null
    /**
     * Becomes true at the first onPageCommitVisible; until then restoreLastPosition keeps any
     * pending state instead of applying it.
     */
    private var pageReady: Boolean = false
    /**
     * Position waiting to be applied; restoreLastPosition clears it after use so it is applied
     * only once.
     */
    private var pendingState: BookState? = null

    /** The position to restore once the page is ready. */
    var bookState: BookState?
        get() = pendingState
        set(value) { pendingState = value }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * The keys written here are the exact ones read back in onViewCreated, onPageFinished and
         * saveBookState, so renaming one means changing them all.
         */
        fun newInstance(literatureItem: LiteratureItem, page: Resource, epubDir: String, prePaginated: Boolean) =
            BookPageFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("literature_item", literatureItem)
                    putSerializable("book_page", page)
                    putString("epub_dir", epubDir)
                    putBoolean("prePaginated", prePaginated)
                }
            }
    }

    /** Moves to the stored position, once the page has loaded. */
    fun refreshPage() = restoreLastPosition()

    /**
     * Read from the raw resource on first use, which happens on the IO dispatcher during page
     * load; if the fragment has no context then, the empty string is cached for the fragment's
     * lifetime.
     */
    private val epubHtml: String by lazy {
        context?.let { ctx ->
            WaitUtil.readRawResourceText(ctx, R.raw.epub)
        } ?: ""
    }

    private val epubPrePaginatedHtml: String by lazy {
        context?.let { ctx ->
            WaitUtil.readRawResourceText(ctx, R.raw.epub_pre_paginated)
        } ?: ""
    }

    override fun onShowHint(show: Boolean, completion: () -> Unit) {
        // Show/hide hint view
        EventBus.getDefault().post(ShowHintArgs(show))
    }

    /**
     * Both orders work: state set before the page is ready waits for onPageCommitVisible, and
     * state set afterwards is applied through refreshPage.
     */
    private fun restoreLastPosition() {
        val state = pendingState ?: return
        if (!state.valid() || !pageReady) return
        // Jumps to the stored item index at sub-position 0; the last argument is passed as false.
        binding?.webView?.goToItem(state.lastItemIndex, 0, false)
        pendingState = null
    }

    /**
     * Pushes the stored reading size into the page as a CSS custom property, so a value printing
     * as 1.5 runs setProperty("--USER__fontSize", "1.5rem"). It runs on every page commit and on
     * every FontSizeChangedEvent.
     */
    private fun applyFontSize() {
        val fontSize = WaitUtil.getReadFontSize()
        val fontSizeString = fontSize.toString() + "rem"
        binding?.webView?.evaluateScript("setProperty(\"--USER__fontSize\", \"${fontSizeString}\");")
    }

    /**
     * Builds a fresh BookState from the argument item and records the WebView's current item, or
     * -1 when there is no view. It posts the state first and stores it afterwards.
     */
    override fun saveBookState(colname: String) {
        arguments?.getParcelable<LiteratureItem>("literature_item")?.let { item ->
            val state = BookState.fromLiteratureItem(item).apply {
                lastItemIndex = binding?.webView?.curItem ?: -1
            }
            EventBus.getDefault().post(BookStateArgs(state))
            state.store()
        }
    }

    override fun onShowDetail(show: Boolean, completion: () -> Unit) {
        // Show/hide detail view
        EventBus.getDefault().post(ShowDetailArgs(show))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The registration lasts from onCreate to onDestroy, so font-size events reach the
        // fragment across view recreation as well.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_book_page, container, false)
        binding = FragmentBookPageBinding.bind(view)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The WebView is disabled while paused and enabled again in onResume.
     */
    override fun onPause() {
        super.onPause()
        binding?.webView?.isEnabled = false
    }

    /**
     * MAIN delivery is required because the handler calls into the WebView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadFontSizeChangedEvent(event: FontSizeChangedEvent) {
        applyFontSize()
    }

    override fun onResume() {
        super.onResume()
        binding?.webView?.isEnabled = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.webView?.webChromeClient = WebChromeClient()
        // Exposes the BookWebView to page scripts under the name Android, so scripts such as
        // nav.js or touchHandling.js can call back into it.
        binding?.webView?.let { webView ->
            webView.addJavascriptInterface(webView, "Android")
        }
        // JavaScript must be on for the bundled scripts and for every
        // evaluateScript/evaluateJavascript call made by this fragment.
        binding?.webView?.settings?.javaScriptEnabled = true
        binding?.webView?.isVerticalScrollBarEnabled = false
        binding?.webView?.isHorizontalScrollBarEnabled = false
        // Wide viewport is off and zoom is disabled below, so the page is laid out at the view's
        // own width with no user scaling.
        binding?.webView?.settings?.useWideViewPort = false
        binding?.webView?.settings?.loadWithOverviewMode = true
        binding?.webView?.settings?.setSupportZoom(false)
        binding?.webView?.settings?.builtInZoomControls = false
        binding?.webView?.settings?.displayZoomControls = false
        binding?.webView?.setOverrideUrlLoading(true)
        // Only a fixed-layout page needs it (fixed.js reads the document of its page frame); a
        // chapter's own scripts get no access to other files.
        binding?.webView?.settings?.allowFileAccessFromFileURLs = arguments?.getBoolean("prePaginated", false) == true
        binding?.webView?.setPadding(0, 0, 0, 0)
        binding?.webView?.isHapticFeedbackEnabled = false
        binding?.webView?.isLongClickable = false
        binding?.webView?.setOnLongClickListener(BookLongClickListener())
        binding?.webView?.setOnTouchListener(TouchListener())

        // Both shouldInterceptRequest overloads run the same lookup, so bundled files are served
        // whichever one the WebView version calls.
        binding?.webView?.webViewClient = object : WebViewClient() {
            // Intercept assets
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // Matches are tried in the listed order and the first non-null response wins; a
                // URL that matches none falls through to the normal load.
                if (request?.url != null) {
                    (request.url.toString())?.let { url ->
                        // Use local ReadiumCSS assets
                        val response = loadAsset(url, "wait/css/ReadiumCSS-before.css", "readium-css/ReadiumCSS-before.css")
                            ?: loadAsset(url, "wait/css/ReadiumCSS-after.css", "readium-css/ReadiumCSS-after.css")
                            ?: loadAsset(url, "wait/css/ReadiumCSS-default.css", "readium-css/ReadiumCSS-default.css")
                            ?: loadAsset(url, "wait/scripts/touchHandling.js", "scripts/touchHandling.js")
                            ?: loadAsset(url, "wait/scripts/utils.js", "scripts/utils.js")
                            ?: loadAsset(url, "wait/scripts/highlight.js", "scripts/highlight.js")
                            ?: loadAsset(url, "wait/scripts/crypto-sha256.js", "scripts/crypto-sha256.js")
                            ?: loadAsset(url, "wait/scripts/nav.js", "scripts/nav.js")
                            ?: loadAsset(url, "wait/scripts/fixed.js", "scripts/fixed.js")

                        if (response != null) return response
                    }
                }
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                url: String?
            ): WebResourceResponse? {
                if (url != null) {
                    val assetResponse = loadAsset(url, "wait/css/ReadiumCSS-before.css", "readium-css/ReadiumCSS-before.css")
                        ?: loadAsset(url, "wait/css/ReadiumCSS-after.css", "readium-css/ReadiumCSS-after.css")
                        ?: loadAsset(url, "wait/css/ReadiumCSS-default.css", "readium-css/ReadiumCSS-default.css")
                        ?: loadAsset(url, "wait/scripts/touchHandling.js", "scripts/touchHandling.js")
                        ?: loadAsset(url, "wait/scripts/utils.js", "scripts/utils.js")
                        ?: loadAsset(url, "wait/scripts/highlight.js", "scripts/highlight.js")
                        ?: loadAsset(url, "wait/scripts/crypto-sha256.js", "scripts/crypto-sha256.js")
                        ?: loadAsset(url, "wait/scripts/nav.js", "scripts/nav.js")
                        ?: loadAsset(url, "wait/scripts/fixed.js", "scripts/fixed.js")
                    if (assetResponse != null) return assetResponse
                }
                return super.shouldInterceptRequest(view, url)
            }

            // Helper function to load asset files
            private fun loadAsset(url: String, expectedPart: String, assetPath: String): WebResourceResponse? {
                // Without a context no asset can be opened, so null lets the WebView load the URL
                // itself.
                val context = this@BookPageFragment.context?: return null
                val assetMgr = context.assets
                // The match is a substring test anywhere in the URL. A matching URL that has
                // neither .css nor .js in it still returns null, and the chain moves on to the
                // next candidate.
                return if (url.contains(expectedPart)) {
                    when {
                        url.contains(".css") -> WebResourceResponse("text/css", "UTF-8", assetMgr.open(assetPath))
                        url.contains(".js") -> WebResourceResponse("text/javascript", "UTF-8", assetMgr.open(assetPath))
                        else -> null
                    }
                } else null
            }

            // Every non-null URL is claimed: http(s) opens in a Custom Tab and anything else is
            // simply dropped, so the WebView never navigates through this overload.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    val context = this@BookPageFragment.context
                    return if (context == null) {
                        // Stop loading of other URL's
                        true
                    } else {
                        val uri = Uri.parse(url)
                        if(uri.scheme == "http" || uri.scheme == "https") {
                            CustomTabsIntent.Builder().build().launchUrl(context, uri)
                        }
                        // Stop loading of other URL's
                        true
                    }
                }
                return false
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                if (request != null) {
                    val context = this@BookPageFragment.context
                    // When detached, every request is blocked, including file: links.
                    return if (context == null) {
                        // Stop loading of other URL's
                        true
                    } else {
                        if(request.url.scheme == "http" || request.url.scheme == "https") {
                            CustomTabsIntent.Builder().build().launchUrl(context, request.url)
                        }
                        request.url.scheme != "file"
                    }
                }
                return false
            }

            // pageReady must be set before restoreLastPosition, which returns early otherwise. The
            // font size is reapplied because a newly committed page starts without the property.
            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                pageReady = true
                restoreLastPosition()
                applyFontSize()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                (view as? BookWebView)?.let { bookWebView ->
                    bookWebView.numPages.let {
                        System.out.println(it)
                    }
                }

                // Fixed-layout setup waits 100 ms after the template finishes. Missing epub_dir or
                // book_page arguments skip it entirely.
                lifecycleScope.launch {
                    delay(100)
                    withContext(Dispatchers.Main) {
                        val isPrePaginated = arguments?.getBoolean("prePaginated",false)?:false
                        if(isPrePaginated) {
                            // setup spread with pre-paginated book
                            val baseDir = arguments?.getString("epub_dir")?:return@withContext
                            val resource = (arguments?.getSerializable("book_page") as? Resource)?:return@withContext
                            val path:String = File("${baseDir}/${resource.href}").path
                            // JSONObject.quote turns each value into an escaped JS string literal;
                            // a null href is sent as the string "null", and a null id also prints
                            // as "null".
                            binding?.webView?.evaluateJavascript("spread.load([{ href: ${JSONObject.quote(resource.href ?: "null")}, url: ${JSONObject.quote("file://${path}")}, page: ${JSONObject.quote("${resource.id}")}}]);", null)

                            // The viewport is set 50 ms after spread.load, using the WebView's
                            // pixel width and height with zero insets.
                            delay(50)
                            // LAST: spread.setViewport()
                            (binding?.webView)?.let { bookWebView ->
                                bookWebView.evaluateScript(
                                    """
                spread.setViewport(
                  {'width': ${bookWebView.width}, 'height': ${bookWebView.height}},
                  {'top':0, 'left': 0, 'bottom': 0, 'right': 0}
                );
        """
                                )
                            }
                        }
                    }
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }
        }

        // View.findViewById also matches the view itself, so this returns the WebView when its id
        // is R.id.webView.
        val observer = binding?.webView?.findViewById<WebView>(R.id.webView)?.viewTreeObserver
        observer?.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            var lastScrollY = 0
            override fun onScrollChanged() {
                val currentScroll = binding?.webView?.scrollY?:0
                // Notifications that leave the vertical offset unchanged, such as horizontal
                // paging, are ignored.
                if (currentScroll == lastScrollY) return

                lastScrollY = currentScroll
                lifecycleScope.launch {
                    delay(300)
                    if (currentScroll != lastScrollY) {
                        return@launch
                    }
                }
            }
        })

        // Load page data
        arguments?.getString("epub_dir")?.let { epubDir ->
            (arguments?.getSerializable("book_page") as? Resource)?.let { page ->
                lifecycleScope.launch {
                    // Parsing and template filling run on IO; only the WebView calls hop back to
                    // Main.
                    withContext(Dispatchers.IO) {
                        // Pre-read resource
                        val data = if (arguments?.getBoolean("prePaginated", false) == true) {
                            // Fixed-layout pages load the bare template, and the page itself
                            // arrives later through spread.load in onPageFinished.
                            epubPrePaginatedHtml
                        } else {
                            // Jsoup splits the resource into head and body. The head markup fills
                            // {author_css} and the body markup fills {body}, in that order.
                            val resourceHtml = Jsoup.parse(String(page.data))

                            val epub = epubHtml.replace("{author_css}", resourceHtml.head().html())
                            epub.replace("{body}", resourceHtml.body().html())
                        }

                        val path = File(File(epubDir + "/" + page.href).parent ?: "").path
                        withContext(Dispatchers.Main) {
                            // For fixed layout, scale is pinned to 100% with overview and
                            // wide-viewport off before loading, so the WebView does not fit-scale
                            // the page on its own.
                            arguments?.getBoolean("prePaginated", false)?.let { prePaginated ->
                                if (prePaginated) {
                                    (binding?.webView)?.let { bookWebView ->
                                        bookWebView.setInitialScale(100)
                                        bookWebView.settings.loadWithOverviewMode = false
                                        bookWebView.settings.useWideViewPort = false
                                    }
                                }
                            }
                            binding?.webView?.loadDataWithBaseURL(
                                "file://${path}/",
                                data,
                                "text/html; charset=utf-8",
                                "UTF-8",
                                null
                            )
                        }
                    }
                }
            }
        }

        // Set callback
        binding?.webView?.navigator = this
        // These are set synchronously in onViewCreated, while the load above waits for the IO
        // step, so the callbacks are in place before the page loads.
        binding?.webView?.setBookNavigationListener(this)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        // Horizontal overscroll: wait briefly before reacting
        if (clampedX) {
            // An overscroll at horizontal offset 0 is not handled here.
            if(scrollX == 0){
                return
            }
            lifecycleScope.launch {
                delay(100)
                if(scrollX != 0) {
                    return@launch
                }
                if(scrollX == 0) {
                    onShowHint(true) {}
                } else {
                    onShowDetail(true) {}
                }
            }
        }
    }
}
