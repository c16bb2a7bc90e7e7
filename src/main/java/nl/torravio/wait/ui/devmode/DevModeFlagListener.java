/*
 * Mirrors a developer-mode switch into the process-wide mock-location flag, kept in memory only
 * and not written to storage here.
 */
package nl.torravio.wait.ui.devmode;

import android.widget.CompoundButton;

import nl.torravio.wait.util.DevFlags;

public final class DevModeFlagListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        DevFlags.allowMockLocation = isChecked;
    }
}
