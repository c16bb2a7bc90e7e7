/*
 * On click, checks that the gift product has loaded and that the name and email are valid. It then
 * swaps the pay button for a progress bar and posts a confirm dialog on the default EventBus,
 * holding a PayFragment built with the product and the gift user.
 */
package nl.torravio.wait.ui.gift

import android.os.Bundle
import android.view.View
import app.state.ConfirmDialogArgs
import android.content.DialogInterface
import org.greenrobot.eventbus.EventBus
import nl.torravio.wait.models.purchases.Product
import nl.torravio.wait.models.user.GiftUser
import nl.torravio.wait.ui.payment.pay.PayFragment
import nl.torravio.wait.util.WaitUtil

class GiftOnClickListener(
    private val fragment: GiftFragment,
    private val view: View,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The also call copies the current product into giftProduct while it is tested. The
        // validations run only if it is non-null, and the email is checked only if the name
        // passes.
        var giftProduct: Product?
        if (fragment.viewModel.giftProduct.value.also { updatedProduct ->
                giftProduct = updatedProduct
            } != null
            && fragment.validateName()
            && fragment.validateEmail()
        ) {
            WaitUtil.hideKeyboardAndClearFocus(fragment.context, this.view)
            fragment.binding?.payButton?.visibility = View.GONE
            fragment.binding?.progressBar?.visibility = View.VISIBLE
            val eventBus = EventBus.getDefault()
            // A user found by the email lookup wins; otherwise one is built from the form, with an
            // empty email if the field is missing.
            val giftUser = fragment.viewModel.giftUser.value
                ?: GiftUser.newUser(fragment.getRecipientName(), fragment.binding?.inputEmail?.editText?.text?.toString() ?: "")
            val payFragment = PayFragment()
            val bundle = Bundle()
            val product = giftProduct
            if (product != null) {
                bundle.putParcelable("product", product)
            }
            bundle.putParcelable("giftUser", giftUser)
            payFragment.setArguments(bundle)
            eventBus.post(
                ConfirmDialogArgs(payFragment, giftConfirmListener(fragment))
            )
        }
    }
}

/** When the pay dialog closes, the gift form is reset for the next gift. */
internal fun giftConfirmListener(fragment: GiftFragment): (DialogInterface) -> Unit = GiftFragment.ResetFormListener(fragment)
