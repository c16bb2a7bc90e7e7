/*
 * Holds the shared session manager and a sessionStarted flag, false at first, raised while a
 * content-credit session request runs.
 */
package nl.torravio.wait.ui.content_credit_purchase

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import nl.torravio.wait.managers.SessionManager

class ContentCreditPurchaseDialogViewModel : ViewModel() {
    val sessionManager: SessionManager = SessionManager.getInstance()
    val sessionStarted: MutableLiveData<Boolean> = MutableLiveData(false)
}
