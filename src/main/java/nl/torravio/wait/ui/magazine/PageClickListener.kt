package nl.torravio.wait.ui.magazine

import android.view.View

class PageClickListener(val adapter: MagazineThumbnailAdapter, val position: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // Reads listener at click time, so a later-set listener still fires; does nothing
        // while null.
        adapter.listener?.onClick(adapter.currentList.getOrNull(position))
    }

}
