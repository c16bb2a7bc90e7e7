package nl.torravio.wait.ui.gtfs;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

import app.state.ConfirmDialogArgs;

public final class GtfsNearbyPickerClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Posts the picker dialog for the host to show.
        EventBus.getDefault().post(new ConfirmDialogArgs(new GTFSNearbyPickerDialogFragment(), null));
    }
}
