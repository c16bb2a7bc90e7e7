package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Also the holder for LiteratureDescriptionAdapterModule; inflates magazine_iteration_header.
 */
class MagazineIterationHeaderLayout : BaseState() {
    override fun getLayoutId(): Int {
        return R.layout.magazine_iteration_header
    }
}
