/*
 * Handles switch-style clicks. With INITIAL_PAGE, the logged-in screen asks for confirmation and
 * logs out only through the dialog's yes button. Any other type pops the dev mode screen off the
 * navigation back stack.
 */
package nl.torravio.wait.ui.account

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.MaterialDialog
import nl.torravio.wait.R
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.ui.devmode.DevModeFragment

class FragmentSwitchListener(
    private val fragment: Fragment,
    private val type: Int,
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            // The fragment must be a LoggedInFragment here, or the cast throws. Without an
            // activity, no dialog is shown.
            INITIAL_PAGE -> {
                (fragment as LoggedInFragment).activity?.let {
                    // Ask for confirmation before logging out
                    val dialog = MaterialDialog(it)
                    dialog.title(R.string.popup_logout_title)
                    dialog.message(R.string.popup_logout_description)
                    dialog.positiveButton(R.string.popup_yes) {
                        // The logout goes through the repository singleton, not the fragment, so
                        // this listener does not update the screen itself.
                        LoginRepository.getInstance().logout()
                    }
                    dialog.negativeButton(R.string.popup_no) { shownDialog ->
                        shownDialog.dismiss()
                    }
                    dialog.show()
                }
            }
            else -> {
                (fragment as DevModeFragment).findNavController().navigateUp()
            }
        }
    }

    companion object {
        // Enumerated constants
        const val INITIAL_PAGE = 0
    }
}
