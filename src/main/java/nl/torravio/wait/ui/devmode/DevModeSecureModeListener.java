package nl.torravio.wait.ui.devmode;

import android.widget.CompoundButton;

import com.google.android.gms.internal.location.d_2;

import io.paperdb.Paper;

public final class DevModeSecureModeListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Updates the static flag and also stores it under "secure_mode", so the choice is
        // persisted.
        d_2.f = isChecked;
        Paper.book().write("secure_mode", Boolean.valueOf(isChecked));
    }
}
