/*
 * Opens the account screen from the credit purchase flow by posting a new account fragment, with a
 * null second argument, as a dialog request on the default event bus.
 */
package nl.torravio.wait.ui.content_credit_purchase;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

import app.state.ConfirmDialogArgs;

import nl.torravio.wait.ui.account.AccountFragment;

public final class CreditPurchaseAccountClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        EventBus bus = EventBus.getDefault();
        AccountFragment fragment = new AccountFragment();
        // Only this listener sets popOnLogin; the gift and receive listeners post a plain
        // fragment.
        fragment.popOnLogin = true;
        bus.post(new ConfirmDialogArgs(fragment, null));
    }
}
