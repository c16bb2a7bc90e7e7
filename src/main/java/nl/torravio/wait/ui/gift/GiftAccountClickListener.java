package nl.torravio.wait.ui.gift;

import android.view.View;

import eg.c_2;

import app.state.ConfirmDialogArgs;

import nl.torravio.wait.ui.account.AccountFragment;

public final class GiftAccountClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // Same dialog request as the other account listeners, but popOnLogin is left unset.
        c_2.b().e(new ConfirmDialogArgs(new AccountFragment(), null, 6));
    }
}
