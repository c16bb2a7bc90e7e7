package nl.torravio.wait.ui.gtfs;

import android.view.View;

import eg.c_2;

import app.state.ConfirmDialogArgs;

public final class GtfsNearbyPickerClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Posts the picker dialog with the same trailing arguments as the account listeners.
        c_2.b().e(new ConfirmDialogArgs(new GTFSNearbyPickerDialogFragment(), null, 6));
    }
}
