package nl.torravio.wait.ui.devmode;

import android.widget.CompoundButton;

import com.google.android.gms.internal.location.d_2;

public final class DevModeFlagListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the static flag changes. Unlike secure mode, nothing is written to storage.
        d_2.g = isChecked;
    }
}
