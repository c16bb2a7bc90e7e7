/*
 * Posts a new empty event on the default event bus on each click; the listener itself holds no
 * state.
 */
package nl.torravio.wait.ui.gtfs;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

import app.state.EmptyArgs;

public final class GtfsNearbyFragmentClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EventBus.getDefault().post(new EmptyArgs());
    }
}
