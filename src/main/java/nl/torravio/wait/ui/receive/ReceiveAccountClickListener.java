package nl.torravio.wait.ui.receive;

import android.view.View;

import eg.c_2;

import app.state.ConfirmDialogArgs;

import nl.torravio.wait.ui.account.AccountFragment;

public final class ReceiveAccountClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        c_2.b().e(new ConfirmDialogArgs(new AccountFragment(), null, 6));
    }
}
