/*
 * Turns a click into one of three actions chosen by kind, casting target to the type that kind
 * expects. Kind 0 selects "M" on a GenderSelectorFragment. Kind 1 dismisses the dialog two
 * fragment levels above a PaymentFragment. Any other kind posts a list selector for a
 * FilterHeader's items on the default EventBus.
 */
package nl.torravio.wait.ui.account.genderselector

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import app.state.ConfirmDialogArgs
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import nl.torravio.wait.ui.payment.pay.PaymentFragment
import nl.torravio.wait.ui.selector.list.ListSelectorDialogFragment
import nl.torravio.wait.views.FilterHeader

class ActionClickListener(
    val target: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // A target of any other type throws ClassCastException here.
                target as GenderSelectorFragment
                target.run { selectGender("M") }
            }
            1 -> {
                target as PaymentFragment
                target.run {
                    // Yields null when either parent is missing or is not a DialogFragment, so
                    // nothing is dismissed.
                    parentFragment?.parentFragment as? DialogFragment
                }?.dismiss()
            }
            else -> {
                target as FilterHeader
                val eventBus = EventBus.getDefault()
                val items = target.items.toTypedArray()
                val fragment = ListSelectorDialogFragment()
                fragment.arguments = Bundle().apply { putParcelableArray("items", items) }
                // The weak reference lets the header be garbage-collected while the dialog is
                // open.
                fragment.listener = WeakReference(target)
                eventBus.post(ConfirmDialogArgs(fragment, null))
            }
        }
    }

}
