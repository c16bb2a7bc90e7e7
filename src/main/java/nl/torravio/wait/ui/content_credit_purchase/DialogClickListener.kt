/*
 * Handles clicks for three fragments chosen by an integer type. It can start a content-credit
 * session from the purchase dialog, toggle magazine controls, or dismiss the session wall info
 * dialog and post an event. Each branch casts the fragment, so the type must match the fragment
 * passed in.
 */
package nl.torravio.wait.ui.content_credit_purchase

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.liveData
import app.state.EmptyArgs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.torravio.wait.extensions.await
import nl.torravio.wait.listeners.ContentCreditSessionListener
import nl.torravio.wait.models.literature.LiteraturePdfType
import nl.torravio.wait.ui.magazine.MagazineFragment
import nl.torravio.wait.ui.sessions.wall.SessionWallInfoDialogFragment
import org.greenrobot.eventbus.EventBus

class DialogClickListener(val fragment: Fragment, val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val dialog = fragment as ContentCreditPurchaseDialogFragment
                val contentCreditSessionListener = dialog.arguments?.getParcelable<ContentCreditSessionListener>("contentCreditSessionListener")
                val literatureType = contentCreditSessionListener?.literatureItem?.type
                val pdfType = literatureType as? LiteraturePdfType
                // A PDF item supplies its iteration id, and any other item falls back to its own
                // id.
                val literatureId = pdfType?.iterationId ?: contentCreditSessionListener?.literatureItem?.id
                val type = pdfType?.getLiteratureType()
                // Only PDF items yield a literature type, so a non-PDF item or a missing listener
                // argument makes the click do nothing.
                if (contentCreditSessionListener == null || literatureId == null || type == null) return
                val viewModel = dialog.viewModel
                // Flags the session as started on the main thread, fetches it on IO, then clears the flag
                val startSessionLiveData = liveData {
                    withContext(Dispatchers.Main) {
                        viewModel.sessionStarted.value = true
                    }
                    withContext(Dispatchers.IO) {
                        // The awaited session result is emitted once and is delivered to the
                        // observer registered below.
                        emit(viewModel.sessionManager.startContentCreditsSession(type, literatureId).await())
                    }

                    withContext(Dispatchers.Main) {
                        viewModel.sessionStarted.value = false
                    }
                }
                // Observing with the dialog as lifecycle owner starts the liveData block and stops
                // delivery once the dialog is destroyed.
                startSessionLiveData.observe(dialog, ContentCreditPurchaseDialogFragment.CallbackObserver(PurchaseContentCallback(contentCreditSessionListener, dialog)))
            }
            1 -> {
                val magazine = fragment as MagazineFragment
                magazine.toggleControls(!magazine.controlsShown)
            }
            else -> {
                val walWallInfoDialogFragment = fragment as SessionWallInfoDialogFragment
                walWallInfoDialogFragment.dismiss()
                // The empty-argument event is posted after dismissal to any subscribers on the
                // default bus.
                EventBus.getDefault().post(EmptyArgs())
            }
        }
    }
}
