/*
 * Decides what a click on a magazine issue row does. A logged-out user gets an AccountFragment
 * posted on EventBus. A logged-in user with an active session or credit balance for the issue
 * either gets a BasicPackageEvent or has the magazine opened in the module's coroutine scope.
 * Anyone else gets a SessionWallDialogFragment whose MagazineSessionListener can open the magazine
 * later. When a tablet surrounding is set, both dialog paths return without posting anything.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.Item

import org.greenrobot.eventbus.EventBus
import android.view.View
import nl.torravio.wait.managers.ContentCreditManager
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.models.literature.MagazineIteration
import nl.torravio.wait.models.surrounding.SurroundingPackage
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.ui.account.AccountFragment
import nl.torravio.wait.ui.sessions.wall.SessionWallDialogFragment
import nl.torravio.wait.util.WaitUtil
import app.state.ConfirmDialogArgs
import app.state.BasicPackageEvent
import kotlinx.coroutines.launch

class MagazineIterationClickListener(
        val magazineIterationModule: MagazineIterationAdapterModule,
        val item: Item<*>,
        val view: View) :
        View.OnClickListener {
    override fun onClick(v: View) {
        // if no token is present, the user hasn't logged in yet.
        if (!LoginRepository.getInstance().hasAccessToken()) {
            if (WaitUtil.isTabletSurroundingSet()) {
                return
            }
            val dialog = AccountFragment()

            // Dialogs are not shown here. They are wrapped in ConfirmDialogArgs and posted on the
            // default EventBus for a subscriber to display.
            EventBus.getDefault().post(ConfirmDialogArgs(dialog))

        } else {
            val magazineIteration = item.model as MagazineIteration
            // an active session skips the session wall
            val sessionActive = SessionManager.getInstance().sessionActive.value == true

            if (sessionActive || ContentCreditManager.getInstance().getBalance(magazineIteration.id)) {
                // A BASIC package gets an event instead of the magazine. Any other package,
                // including a null session, opens it.
                when (SessionManager.getInstance().session?.surroundingPackage) {
                    SurroundingPackage.BASIC -> EventBus.getDefault().post(BasicPackageEvent())
                    else -> {
                        magazineIterationModule.scope.launch {
                            MagazineIterationAdapterModule.openMagazine(view, magazineIterationModule, magazineIteration)
                        }
                    }
                }
            } else {
                if (WaitUtil.isTabletSurroundingSet()) {
                    return
                }
                // The session wall works with a LiteratureItem built from this issue and the
                // module's magazine.
                val literatureItem = magazineIteration.toLiteratureItem(magazineIterationModule.magazine)
                // item is stored as Item<*>, and its model has already been cast to
                // MagazineIteration above, so this cast is unchecked.
                @Suppress("UNCHECKED_CAST")
                val dialog = SessionWallDialogFragment.newInstance(null, LiteratureType.MAGAZINE,
                    MagazineSessionListener(magazineIterationModule, view, item as Item<MagazineIteration>, literatureItem))

                EventBus.getDefault().post(ConfirmDialogArgs(dialog))

            }
        }

    }
}
