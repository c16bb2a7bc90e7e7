/*
 * Overwrites the stored access token with one built from fixed placeholder strings, keeping only
 * the current token's new-user flag.
 */
package nl.torravio.wait.ui.devmode;

import android.view.View;

import nl.torravio.wait.models.user.AccessToken;
import nl.torravio.wait.repositories.LoginRepository;

public final class DevModeRefreshTokenClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        LoginRepository.Companion.getAccessToken();
        AccessToken accessToken = LoginRepository.Companion.getAccessToken();
        // With no stored token nothing is written, so this only replaces a token that already
        // exists.
        if (accessToken != null) {
            LoginRepository.Companion.getAuthBook().write("access_token", new AccessToken("blabla", "blablaa", accessToken.getNewUser()));
        }
    }
}
