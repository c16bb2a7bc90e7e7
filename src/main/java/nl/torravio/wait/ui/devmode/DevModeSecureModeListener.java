/*
 * Applies the secure-mode switch in two places: the in-memory DevFlags field for the running
 * process and the secure_mode key in the default Paper book.
 */
package nl.torravio.wait.ui.devmode;

import android.widget.CompoundButton;

import nl.torravio.wait.util.DevFlags;

import io.paperdb.Paper;

public final class DevModeSecureModeListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        DevFlags.secureScreens = isChecked;
        Paper.book().write("secure_mode", Boolean.valueOf(isChecked));
    }
}
