package nl.torravio.wait.ui.content_credit_purchase

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import nl.torravio.wait.R

/**
 * Tells the reader that this item can't be read with credits and that a subscription (the
 * purchase page) reads it.
 */
class ContentCreditFeedbackDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialDialog(requireContext())
            .title(R.string.content_credit_feedback_title)
            .message(R.string.content_credit_feedback_description)
            .positiveButton(R.string.general_ok)

    fun show(activity: FragmentActivity, tag: String) = show(activity.supportFragmentManager, tag)
}
