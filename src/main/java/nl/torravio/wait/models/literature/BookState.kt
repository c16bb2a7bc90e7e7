/*
 * Saves and restores a reader's last resource and item positions for each literature item. They
 * are kept in a Paper book, keyed by the MD5 hex of the item id. store writes nothing unless the
 * state came from fromLiteratureItem.
 */
package nl.torravio.wait.models.literature

import android.os.Parcelable

import io.paperdb.Book
import io.paperdb.Paper

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

import nl.torravio.wait.util.WaitUtil

@Parcelize
class BookState (
    var lastResourceIndex: Int = -1,
    var lastItemIndex: Int = -1
) : Parcelable {
    // Only set when loaded through fromLiteratureItem; used as the storage key
    @IgnoredOnParcel
    private var item: LiteratureItem? = null

    fun store() {
        item?.let {
            WaitUtil.md5Hex(it.id.toString())?.let { hash ->
                book().write<BookState>(hash, this)
            }
        }
    }

    fun valid(): Boolean {
        // The -1 defaults and zero both fail, so (0, 0) is invalid and (0, 1) is valid.
        return (lastResourceIndex > 0 || lastItemIndex > 0)
    }

    companion object {
        const val LAST_STATE = "epub_last_state"

        fun fromLiteratureItem(item: LiteratureItem): BookState {
            val book = book()
            // An item with no saved entry gets a fresh default state.
            val state = book.read(WaitUtil.md5Hex(item.id.toString())?:"nullbook", BookState())!!
            state.item = item
            return state
        }

        private fun book(): Book = Paper.book(LAST_STATE)
    }
}
