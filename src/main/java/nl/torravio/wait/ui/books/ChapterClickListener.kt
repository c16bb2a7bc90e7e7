/*
 * Handles a tap on a chapter entry. The dialog is dismissed before the book is checked, so it
 * closes even when the fragment has no book loaded. The pager then switches pages without
 * animation, and that page's web view runs a navigation script.
 */
package nl.torravio.wait.ui.books

import com.afollestad.materialdialogs.MaterialDialog
import com.idanatz.oneadapter.external.event_hooks.ClickEventHook
import com.idanatz.oneadapter.internal.holders.ViewBinder
import nl.torravio.wait.models.literature.LiteratureChapter
import org.json.JSONObject

class ChapterClickListener(
    private val dialog: MaterialDialog,
    private val fragment: EpubFragment
) : ClickEventHook<LiteratureChapter>() {
    override fun onClick(model: LiteratureChapter, viewBinder: ViewBinder) {
        dialog.dismiss()
        val book = fragment.book ?: return

        // Every content resource matching the chapter is opened and scrolled to the chapter's anchor
        for ((index, content) in book.contents.withIndex()) {
            if (content.href == model.href) {
                fragment.binding?.pager?.setCurrentItem(index, false)

                val frag = fragment.pagerAdapter.getPageFragment(index)

                // When the pager has not yet created a fragment for that page, the pager still
                // switches to it but cannot scroll to the anchor.
                if (frag != null) {
                    val id = model.id
                    // JSONObject.quote turns the id into a quoted, escaped string literal, so
                    // quotes in the id cannot break the script.
                    val code = "navigateToID(${JSONObject.quote(id)});"
                    frag.binding?.apply {
                        webView?.evaluateJavascript(code, null)
                    }
                }
            }
        }
    }
}
