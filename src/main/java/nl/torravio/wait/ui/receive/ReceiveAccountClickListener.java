/*
 * Opens the account screen from the receive flow by posting a new account fragment, with a null
 * second argument, on the default event bus.
 */
package nl.torravio.wait.ui.receive;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

import app.state.ConfirmDialogArgs;

import nl.torravio.wait.ui.account.AccountFragment;

public final class ReceiveAccountClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        EventBus.getDefault().post(new ConfirmDialogArgs(new AccountFragment(), null));
    }
}
