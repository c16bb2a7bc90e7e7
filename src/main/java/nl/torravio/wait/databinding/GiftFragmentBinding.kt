package nl.torravio.wait.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputLayout

/**
 * The views of fragment_gift that GiftFragment looks up itself and hands over in layout order
 * (so it is built by its constructor, not bound from the layout).
 */
class GiftFragmentBinding(
    private val rootView: ConstraintLayout,
    @JvmField val accountButton: Button,
    @JvmField val accountReminder: LinearLayout,
    @JvmField val giftForm: LinearLayout,
    @JvmField val inputEmail: TextInputLayout,
    @JvmField val inputName: TextInputLayout,
    @JvmField val payButton: Button,
    @JvmField val payDescription: TextView,
    @JvmField val progressBar: ProgressBar,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
