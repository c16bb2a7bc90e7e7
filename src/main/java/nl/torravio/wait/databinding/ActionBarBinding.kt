/*
 * Holds the action bar's views as public fields, so they can be reached directly; getRoot returns
 * the constraint layout that holds the back, drawer and search controls.
 */
package nl.torravio.wait.databinding

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding of fragment_wait_action_bar, built field by field by WaitActionBarFragment. */
class ActionBarBinding(
    private val rootView: ConstraintLayout,
    @JvmField val backButton: ImageButton,
    @JvmField val drawerButton: ImageButton,
    @JvmField val searchInput: EditText,
    @JvmField val searchButton: ImageButton,
    @JvmField val searchCloseButton: ImageButton,
    @JvmField val searchContainer: ConstraintLayout,
) : ViewBinding {
    /**
     * Returns the private rootView given to the constructor.
     */
    override fun getRoot(): View = rootView
}
