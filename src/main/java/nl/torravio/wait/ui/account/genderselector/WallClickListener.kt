/*
 * Dispatches a click by kind. Kind 0 selects "F" on a GenderSelectorFragment, and any other kind
 * starts the deadline flow on a PaymentWallDialogFragment. A fragment of the wrong type throws
 * ClassCastException.
 */
package nl.torravio.wait.ui.account.genderselector

import android.view.View
import androidx.fragment.app.Fragment
import nl.torravio.wait.ui.payment.wall.PaymentWallDialogFragment

class WallClickListener(val fragment: Fragment, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                fragment as GenderSelectorFragment
                fragment.run { selectGender("F") }
            }
            else -> PaymentWallDialogFragment.launchDeadlineFlow(fragment as PaymentWallDialogFragment)
        }
    }

}
