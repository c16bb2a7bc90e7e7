package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Row layout that LiteratureBlock uses for magazine and audio book items.
 */
internal class MagazineAdapterItemLayout : BaseState() {
    override fun layoutRes(): Int = R.layout.magazine_adapter_item
}
