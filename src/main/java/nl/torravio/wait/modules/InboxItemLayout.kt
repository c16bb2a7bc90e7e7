package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Must contain messageText, timeText, titleText and trashButton, or binding throws.
 */
class InboxItemLayout : BaseState() {
    override fun layoutId() = R.layout.inbox_adapter_item
}
