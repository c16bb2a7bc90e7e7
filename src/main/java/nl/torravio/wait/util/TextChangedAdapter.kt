package nl.torravio.wait.util

import android.text.Editable
import android.text.TextWatcher

/**
 * An adapter for [TextWatcher] creates an easy way to override the [onTextValueChanged] event
 * to pick up every change of the text.
 */
abstract class TextChangedAdapter : TextWatcher {
    abstract fun onTextValueChanged(value: String?)
    /**
     * Reports the whole text after each change, or null when editable is null. The other two
     * callbacks are final no-ops.
     */
    final override fun afterTextChanged(editable: Editable?) {
        onTextValueChanged(editable?.toString())
    }
    final override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
    final override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
