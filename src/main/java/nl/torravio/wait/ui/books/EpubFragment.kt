/*
 * Unpacks a downloaded epub byte array into a cache folder for the item, parses it with epublib
 * into a Book, and shows its contents as pages in a ViewPager. loadEpub starts a coroutine that
 * does the unzip and parse on the IO dispatcher. It switches to Main to publish the book, decide
 * on fixed layout and build the chapter list, writes every resource to disk, and then hands the
 * contents to the adapter and restores the stored position. While the fragment is started,
 * EventBus events move the pager one page back or forward, and each page selection stores the
 * current index in a BookState.
 */
package nl.torravio.wait.ui.books

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import nl.torravio.wait.databinding.FragmentEpubBinding
import app.state.BookStateArgs
import app.state.ShowDetailArgs
import app.state.ShowHintArgs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.siegmann.epublib.domain.Book
import nl.siegmann.epublib.domain.Resource
import nl.siegmann.epublib.domain.Resources
import nl.siegmann.epublib.domain.TOCReference
import nl.siegmann.epublib.epub.EpubReader
import nl.siegmann.epublib.epub.NCXDocument
import nl.siegmann.epublib.epub.PackageDocumentReader
import nl.siegmann.epublib.service.MediatypeService
import nl.siegmann.epublib.util.ResourceUtil
import nl.siegmann.epublib.util.StringUtil
import org.slf4j.LoggerFactory
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import nl.torravio.wait.R
import nl.torravio.wait.models.literature.BookState
import nl.torravio.wait.models.literature.LiteratureChapter
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.util.WaitUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.xml.sax.InputSource
import java.io.ByteArrayInputStream
import java.io.StringReader
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.math.max
import kotlin.math.min

class EpubFragment : Fragment() {

    /**
     * Set in onCreateView and null before that, so every pager access goes through safe calls.
     */
    var binding: FragmentEpubBinding? = null

    var literatureItem: LiteratureItem? = null

    var book: Book? = null

    /**
     * Only ever set to true, either by the iBooks display options or by OPF metadata, and then
     * copied into the adapter.
     */
    private var prePaginated: Boolean = false

    /**
     * Set by loadEpub and by RecentPageRestoreAction, and read by restoreLastPosition.
     */
    var bookState: BookState? = null

    var pageChangeCallback: (() -> Unit)? = null

    /**
     * Flattened table of contents in depth-first order, each entry tagged with its nesting level.
     */
    val chapterList = ArrayList<LiteratureChapter>()
    val chaptersLiveData = MutableLiveData<ArrayList<LiteratureChapter>>()
    val chapters: LiveData<ArrayList<LiteratureChapter>> = chaptersLiveData

    val hasContents = MutableLiveData<Boolean>(true)

    /**
     * Lazy, so childFragmentManager is only touched the first time the adapter is needed, after
     * the fragment is attached.
     */
    val pagerAdapter by lazy { BookPagerAdapter(childFragmentManager) }

    /**
     * Updated with the pager position on each onPageScrolled call.
     */
    private val _currentPage = MutableLiveData<Int>()
    val currentPage: LiveData<Int> = _currentPage

    /** Restore last position in current book */
    fun restoreLastPosition() {
        // Returns quietly when there is no state, the state is invalid, or the book is not loaded
        // yet, so an early call does nothing.
        val state = bookState ?: return
        if (!state.valid() || book == null) return

        // A stored -1 means no index was saved, so it falls back to DEFAULT_INDEX, which is 0.
        val lastIndex = if (state.lastResourceIndex != -1) state.lastResourceIndex else DEFAULT_INDEX
        binding?.pager?.setCurrentItem(lastIndex, false)

        // The page fragment may not exist yet; if so, only the pager moves. Otherwise the page
        // rebuilds its state from its literature_item argument and redraws.
        val fragment = pagerAdapter.getPageFragment(lastIndex) ?: return
        fragment.arguments?.getParcelable<LiteratureItem>("literature_item")?.let { literatureItem ->
            fragment.bookState = BookState.fromLiteratureItem(literatureItem)
            fragment.refreshPage()
        }
    }

    /**
     * Recurses into children with level + 1. For example, a TOC of A[A1, A2], B yields A(0),
     * A1(1), A2(1), B(0).
     */
    private fun collectChapters(level: Int, tocReferences: List<TOCReference>) {
        if (tocReferences.isEmpty()) {
            return
        }
        for (tocReference in tocReferences) {
            val chapter = LiteratureChapter(
                tocReference.title,
                tocReference.resource.href,
                tocReference.fragmentId,
                level
            )
            chapterList.add(chapter)
            if (tocReference.children.size > 0) {
                collectChapters(level + 1, tocReference.children)
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBookBackward(event: ShowHintArgs) {
        binding?.pager?.let {
            // Clamped at 0, so going back from the first page stays on page 0; event.show is
            // passed as the smooth-scroll flag.
            it.setCurrentItem(max(0, it.currentItem - 1), event.show)
        }
        pageChangeCallback?.invoke()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBookForward(event: ShowDetailArgs) {
        binding?.pager?.let {
            // Upper bound is the number of contents minus one. For example, with 10 contents, page
            // 9 stays on 9.
            it.setCurrentItem(min((book?.contents?.size ?: 0) - 1, it.currentItem + 1), event.show)
        }
        pageChangeCallback?.invoke()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBookPageChanged(event: BookStateArgs) {
        pageChangeCallback?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_epub, container, false)
        val binding = FragmentEpubBinding.bind(view)
        this.binding = binding
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Unregistering first keeps a repeated onStart from registering twice, which EventBus
        // rejects with an exception.
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keeps three pages on each side of the current one alive.
        binding?.pager?.setOffscreenPageLimit(3)
        binding?.pager?.setAdapter(pagerAdapter)

        binding?.pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Last page the pager came to rest on, used to tell which direction the reader moved.
            var lastItem = 0

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                pageChangeCallback?.invoke()
                var s = "position: $position lastItem: $lastItem positionOffset: $positionOffset, positionOffsetPixels: $positionOffsetPixels"
                println(s)
                _currentPage.value = position

                val pageFragment = pagerAdapter.getPageFragment(position)
                // Zero pixel offset means the pager has settled on a page. Arriving from a later
                // page scrolls the WebView to its end, so reading backwards continues from the
                // bottom. Arriving from an earlier page scrolls to the start. Settling on the same
                // page only recalculates the scroll.
                if (positionOffsetPixels == 0) {
                    if (position != lastItem) {
                        if (position < lastItem) {
                            pageFragment?.binding?.webView?.runJavascript("scrollToEnd();")
                        } else {
                            pageFragment?.binding?.webView?.runJavascript("scrollToStart();")
                        }
                        lastItem = position
                    } else {
                        pageFragment?.binding?.webView?.recalculateScroll()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                pageChangeCallback?.invoke()
            }

            override fun onPageSelected(position: Int) {
                // Stores a fresh BookState holding the pager's current item, or -1 if the binding
                // is gone; nothing is stored before loadEpub has set literatureItem.
                literatureItem?.let {
                    BookState.fromLiteratureItem(it).apply {
                        lastResourceIndex = binding?.pager?.currentItem ?: -1
                    }.store()
                }

                pageChangeCallback?.invoke()
            }
        })
    }

    /**
     * Moves extraction and parsing off the main thread; loadEpubContents switches back to Main
     * itself where needed.
     */
    private suspend fun loadEpubInBackground(cacheDir: File, literatureItem: LiteratureItem, data: ByteArray) {
        withContext(Dispatchers.IO) {
            loadEpubContents(cacheDir, literatureItem, data)
        }
    }

    private suspend fun loadEpubContents(cacheDir: File, literatureItem: LiteratureItem, data: ByteArray) {
        // One folder per item, named by the MD5 hex of the "v1" prefix plus the id, so each book
        // unpacks into its own directory.
        val uncompressedContentsPath = "${cacheDir.absolutePath}/epub/${WaitUtil.md5Hex("v1${literatureItem.id}")}/"
        val displayExtra = File("$uncompressedContentsPath${"META-INF/com.apple.ibooks.display-options.xml"}")
        // The zip is only scanned when the display-options file is not already on disk; it stops
        // at the first matching entry and writes just that file.
        if (!displayExtra.exists()) {
            ZipInputStream(ByteArrayInputStream(data)).use {
                var zipEntry: ZipEntry? = null
                // also stores each entry in zipEntry, and the loop ends when nextEntry returns
                // null.
                while ( it.nextEntry?.also { zipEntry = it }  != null) {
                    if ( zipEntry?.name == "META-INF/com.apple.ibooks.display-options.xml") {
                        val zipBytes = it.readBytes()
                        displayExtra.parentFile?.mkdirs()
                        displayExtra.writeBytes(zipBytes)
                        break
                    }
                }
            }
        }

        val epubReader = EpubReader()
        // Second pass over the same bytes reads every entry into Resources and builds the Book by
        // hand.
        val zipInputStream = ZipInputStream(ByteArrayInputStream(data))
        val book = Book()


        var resources = Resources()
        var zipEntry: ZipEntry? = null
        while ( zipInputStream.nextEntry?.also { zipEntry = it }  != null) {
            if ( zipEntry != null) {
                if (zipEntry!!.isDirectory) {
                    continue
                }
                val str = zipEntry!!.name
                // Reads the bytes of the current entry under its zip name as href.
                val resource = Resource(zipInputStream, str)
                // Identity check against the XHTML media type singleton; only matching resources
                // get UTF-8 as input encoding.
                if (resource.mediaType === MediatypeService.XHTML) {
                    resource.inputEncoding = "UTF-8"
                }
                resources.add(resource)
            }
        }

        // Remove mimetype
        resources.remove("mimetype")

        // Init containerResource
        val containerResource = resources.remove("META-INF/container.xml")

        // Default location is OEBPS/content.opf, try to find the actual OPF package
        var defaultOpfHref = "OEBPS/content.opf"
        val logger = LoggerFactory.getLogger(EpubReader::class.java)
        if (containerResource != null) {
            var fullPath: String
            try {
                val containerDocument = ResourceUtil.getAsDocument(containerResource)
                // A missing rootfiles or rootfile element fails the cast and lands in the catch,
                // which keeps the default path.
                val rootFilesElement = (containerDocument.documentElement.getElementsByTagName("rootfiles").item(0)) as Element
                val rootFileElement = rootFilesElement.getElementsByTagName("rootfile").item(0) as Element
                fullPath = rootFileElement.getAttribute("full-path")
            } catch (e: Exception) {
                logger.error(e.message, e)
                fullPath = "OEBPS/content.opf"
            }
            // A blank full-path attribute also keeps OEBPS/content.opf.
            if (!StringUtil.isBlank(fullPath)) {
                defaultOpfHref = fullPath
            }
        }

        // Init OPF
        val opfResource = resources.remove(defaultOpfHref)
        try {
            // Fills the book's metadata, spine and resources from the OPF; a failure is logged and
            // loading carries on with whatever was read.
            PackageDocumentReader.read(opfResource, epubReader, book, resources)
        } catch (e: Exception) {
            logger.error(e.message, e)
        }
        book.opfResource = opfResource

        // Init NCX
        var ncxResource: Resource? = null
        val tocLogger = LoggerFactory.getLogger(NCXDocument::class.java)
        // Holds the spine's TOC resource; when it is null, no NCX is read and ncxResource stays
        // null.
        val tocMediaType = book.spine.tocResource
        if (tocMediaType == null) {
            tocLogger.error("Book does not contain a table of contents file")
        } else {
            try {
                // Reads the navMap of the NCX into the book's table of contents.
                ncxResource = NCXDocument.read(book, epubReader)
            } catch (e: Exception) {
                tocLogger.error(e.message, e)
            }
        }
        book.ncxResource = ncxResource

        // own properties start here
        withContext(Dispatchers.Main) { this@EpubFragment.book = book }

        // Same Book just published on Main, read here without the dispatcher hop.
        val b = this.book!!

        // iBooks display options may declare the book as fixed layout
        if ( displayExtra.exists()) {
            // Entity expansion is off and every external entity resolves to empty input, so only
            // the file's own content is parsed.
            val displayXml = DocumentBuilderFactory.newInstance()
                .apply { isExpandEntityReferences = false }
                .newDocumentBuilder()
                .apply { setEntityResolver { _, _ -> InputSource(StringReader("")) } }
                .parse( displayExtra)
            // Under the root, each platform element is searched for element children that have an
            // attribute valued fixed-layout and a text child that is exactly "true". For example,
            // an option named fixed-layout with text true turns on prePaginated.
            if (displayXml.firstChild?.childNodes != null) {
                for (i in 0 until displayXml.firstChild.childNodes.length) {
                    val node = displayXml.firstChild.childNodes.item(i)
                    if (node.nodeName == "platform") {
                        for (j in 0 until node.childNodes.length) {
                            val childNode = node.childNodes.item(j)
                            if (childNode.nodeType == Node.ELEMENT_NODE) {
                                System.out.println(childNode)
                                when {
                                    childNode.attributes.length > 0 -> {
                                        for (k in 0 until childNode.attributes.length) {
                                            when {
                                                childNode.attributes.item(k).nodeValue == "fixed-layout" -> {
                                                    for (l in 0 until childNode.childNodes.length) {
                                                        val childNodeNode = childNode.childNodes.item(l)
                                                        if (childNodeNode.nodeType == Node.TEXT_NODE) {
                                                            when {
                                                                childNodeNode.nodeValue == "true" -> prePaginated = true
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Runs on Main, where the adapter and chapterList are also used by the UI.
        withContext(Dispatchers.Main) {
        b.metadata?.otherProperties?.forEach {
            when {
                // OPF metadata with rendition:layout set to pre-paginated also turns on fixed
                // layout.
                it.key.toString() == "rendition:layout" && it.value == "pre-paginated" -> prePaginated = true
            }
        }


        pagerAdapter.prePaginated = prePaginated
        System.out.println("prePaginated: $prePaginated")

        // Rebuilt from scratch on every load. Chapters are collected only when the TOC has more
        // than one top-level entry, so a TOC with one entry leaves the list empty.
        chapterList.clear()
        when  {
            uncompressedContentsPath.contains("OEBPS") && b.tableOfContents.tocReferences.size <= 1 -> Unit
            b.tableOfContents.tocReferences.size > 1 -> collectChapters(0, b.tableOfContents.tocReferences)
        }
        }

        // Queued on the main looper, so it runs after the current main-thread work while the file
        // writes below continue on this coroutine.
        val handler = Handler(Looper.getMainLooper())
        handler.post(EpubPageRefreshRunnable(this))

        // Writes each resource to the cache folder at its href, overwriting files left from
        // earlier loads.
        for (resource in b.resources.all) {
            try {
                val file = File("$uncompressedContentsPath${resource.href}")
                val baseDir = File(uncompressedContentsPath).canonicalFile
                // Skips hrefs that resolve outside the base folder. For example, ../../x under
                // /cache/epub/h/ resolves outside it, so it is not written.
                if (!file.canonicalPath.startsWith(baseDir.path + File.separator)) {
                    continue
                }
                // Parent directory of the target file, cut at the last slash.
                val fixItUpPath = file.absolutePath.substring( 0, file.absolutePath.lastIndexOf("/"))
                val directory = File(fixItUpPath)
                if (!directory.exists()) {
                    directory.mkdirs()
                }
                file.createNewFile()
                FileOutputStream(file).use { fos -> fos.write(resource.data) }
            } catch (e: Exception) {
                println(e.message)
            }
        }
        // The adapter gets the folder only after all files are written.
        withContext(Dispatchers.Main) {
            applyEpubState(literatureItem, uncompressedContentsPath)
        }

    }

    /** Unpacks and shows the downloaded epub [data] of [literatureItem], at the last position read. */
    fun loadEpub(literatureItem: LiteratureItem, data: ByteArray) {
        this.literatureItem = literatureItem
        bookState = BookState.fromLiteratureItem(literatureItem)
        // Without a context, for example when the fragment is detached, nothing loads, although
        // literatureItem and bookState are already set.
        val cacheDir = context?.cacheDir ?: return
        // Tied to the fragment's lifecycle, so the load is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch {
            loadEpubInBackground(cacheDir, literatureItem, data)
        }
    }

    private suspend fun applyEpubState(literatureItem: LiteratureItem, epubDir: String) {
        val adapter = pagerAdapter
        // Relies on loadEpubContents having set book earlier on Main.
        val contents = book!!.contents

        // Replaces the adapter's pages with the spine contents and notifies it before the stored
        // position is restored.
        with(adapter) {
            this.epubDir = epubDir
            this.literatureItem = literatureItem
            resources.clear()
            resources.addAll(contents)
            notifyDataSetChanged()
        }

        restoreLastPosition()

    }

}
