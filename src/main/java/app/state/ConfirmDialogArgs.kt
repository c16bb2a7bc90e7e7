package app.state

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/**
 * fragment is always null. dismissFunc1 may be omitted and defaults to null.
 */
class ConfirmDialogArgs(dialogFragment: DialogFragment, dismissFunc1: ((DialogInterface) -> Unit)? = null) {
    val manager: DialogFragment = dialogFragment
    val listener: ((DialogInterface) -> Unit)? = dismissFunc1
    val fragment: Fragment? = null
}
