/*
 * Stores the developer switch state under the force_live key in the default Paper book, then reads
 * the access token and logs the user out.
 */
package nl.torravio.wait.ui.devmode;

import android.widget.CompoundButton;

import io.paperdb.Paper;

import nl.torravio.wait.repositories.LoginRepository;

public final class DevModeForceLiveListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Paper.book().write("force_live", Boolean.valueOf(isChecked));
        LoginRepository.Companion.getAccessToken();
        LoginRepository.Companion.logout();
    }
}
