package nl.torravio.wait.ui.content_credit_purchase;

import android.view.View;

import eg.c_2;

import app.state.ConfirmDialogArgs;

import nl.torravio.wait.ui.account.AccountFragment;

public final class CreditPurchaseAccountClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        c_2 bus = c_2.b();
        AccountFragment fragment = new AccountFragment();
        // The flag is set before the fragment is posted, so it is already in place when the dialog
        // shows it.
        fragment.popOnLogin = true;
        bus.e(new ConfirmDialogArgs(fragment, null, 6));
    }
}
