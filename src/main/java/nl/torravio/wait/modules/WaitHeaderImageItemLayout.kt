package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Holder state for HeaderImageAdapterModule; inflates wait_header_image_item.
 */
class WaitHeaderImageItemLayout : BaseState() {
    override fun getLayoutId(): Int {
        return R.layout.wait_header_image_item
    }
}
