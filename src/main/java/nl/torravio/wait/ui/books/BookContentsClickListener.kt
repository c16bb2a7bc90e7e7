/*
 * Opens a bottom-sheet table of contents for the book's epub fragment. It inflates a list layout
 * into the sheet and fills a vertical RecyclerView with the fragment's chapter list through a
 * single item module. Each row gets a ChapterClickListener that holds both the sheet and the epub
 * fragment.
 */
package nl.torravio.wait.ui.books

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.idanatz.oneadapter.OneAdapter
import nl.torravio.wait.R
import nl.torravio.wait.modules.LiteratureChapterAdapterModule

class BookContentsClickListener(val fragment: BookFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Returns without opening a sheet when there is no epub fragment yet or that fragment has
        // no context, for example before it is attached.
        val epubFragment = fragment.epubFragment ?: return
        val context = epubFragment.context ?: return

        val tableOfContentsDialog = MaterialDialog(context, BottomSheet())
        tableOfContentsDialog.customView(R.layout.book_contents_selector_view)
        tableOfContentsDialog.show()

        with(tableOfContentsDialog.getCustomView().findViewById<RecyclerView>(R.id.recyclerView)) {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            val oneAdapter = OneAdapter(this)
            oneAdapter.attachItemModule(LiteratureChapterAdapterModule().apply {
                // The sheet is dismissed before the chapter loads.
                addEventHook(ChapterClickListener(tableOfContentsDialog, epubFragment))
            })
            oneAdapter.setItems(epubFragment.chapterList)
        }
    }
}
