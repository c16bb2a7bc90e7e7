/*
 * Shows a dialog with a fixed title, explanation and OK button, added through the activity's
 * support fragment manager.
 */
package nl.torravio.wait.ui.content_credit_purchase

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import nl.torravio.wait.R

/** Explains why spending credits needs an account with an e-mail address. */
class WhyAskEmailDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialDialog(requireContext())
            .title(R.string.content_credit_purchase_privacy)
            .message(R.string.content_credit_why_email_description)
            .positiveButton(R.string.general_ok)

    /**
     * The fixed tag lets the fragment manager find this dialog by tag.
     */
    fun show(activity: FragmentActivity) = show(activity.supportFragmentManager, "whyAskEmailDialog")

    class Factory {
        // Returns a new fragment on each call; instances are not shared.
        fun newInstance() = WhyAskEmailDialogFragment()
    }
}
