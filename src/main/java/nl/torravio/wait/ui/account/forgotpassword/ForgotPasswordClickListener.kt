/*
 * Routes clicks on two kinds of target, picked by the constructor's type. The forgot-password path
 * validates the email, swaps the send button for a progress bar while the view model's reset
 * LiveData is observed, then shows a confirmation dialog whose dismissal closes the fragment. The
 * other path packs a FilterHeader's items into a selector dialog and posts it over EventBus rather
 * than showing it here.
 */
package nl.torravio.wait.ui.account.forgotpassword

import android.os.Bundle
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import org.greenrobot.eventbus.EventBus
import app.state.ConfirmDialogArgs
import nl.torravio.wait.R
import nl.torravio.wait.ui.selector.list.ListSelectorDialogFragment
import nl.torravio.wait.views.FilterHeader
import java.lang.ref.WeakReference

// type 0 sends the password reset request; any other type opens the list selector of a FilterHeader
class ForgotPasswordClickListener(private val target: Any?, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                // The cast throws if the target is not a ForgotPasswordFragment. Observing with
                // viewLifecycleOwner stops updates once the fragment's view is destroyed.
                val fragment = target as ForgotPasswordFragment
                if (fragment.validateEmail()) {
                    fragment.binding?.progressBar?.visibility = View.VISIBLE
                    fragment.binding?.sendButton?.visibility = View.GONE
                    // A null binding or text sends an empty string.
                    val emailAddress = fragment.binding?.inputEmail?.editText?.text?.toString() ?: ""
                    fragment.viewModel.resetPasswordRequest(emailAddress).observe(
                        fragment.viewLifecycleOwner
                    ) {
                        // The observer runs once for each value emitted, whatever its value, and
                        // restores the button.
                        fragment.binding?.progressBar?.visibility = View.GONE
                        fragment.binding?.sendButton?.visibility = View.VISIBLE
                        fragment.activity?.let {
                            val dialog = MaterialDialog(
                                it,
                                ModalDialog
                            )
                            dialog.title(R.string.forgot_password_successs_title)
                            dialog.message(R.string.forgot_password_successs_text)
                            dialog.positiveButton(R.string.general_ok)
                            dialog.positiveButton { dialog.cancel() }
                            // Any dismissal, including the OK button's cancel, also closes the
                            // fragment.
                            dialog.onDismiss {
                                fragment.dismiss()
                            }
                            dialog.show()
                        }
                    }
                }
            }
            else -> {
                val header = target as FilterHeader
                val items = header.items.toTypedArray()
                val fragment = ListSelectorDialogFragment()
                val bundle = Bundle()
                bundle.putParcelableArray("items", items)
                fragment.arguments = bundle
                // The selector holds the header only weakly, so it does not keep the header alive.
                fragment.listener = WeakReference(header)
                // A subscriber to ConfirmDialogArgs is expected to display the fragment.
                EventBus.getDefault().post(ConfirmDialogArgs(fragment))
            }
        }
    }

}
