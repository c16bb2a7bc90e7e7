package app.state

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.m

/**
 * fragment is always null. listener may be omitted and defaults to null.
 */
class ConfirmDialogArgs(val manager: m, val listener: ((DialogInterface) -> Unit)? = null) {
    val fragment: Fragment? = null
}
