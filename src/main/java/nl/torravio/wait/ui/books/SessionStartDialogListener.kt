/*
 * Dialog-dismiss callback that starts or recovers a reading session and consumption for the
 * BookFragment it holds. When no session is known to be active, it waits for the fragment to
 * resume and starts a session from the book, or recovers it when the fragment is restoring. It
 * then attaches LiveData observers to the fragment's view lifecycle. If a session is already
 * active, it only starts or recovers the consumption. The fragment's book and consumption must be
 * set before invoke, because they are cast and force-unwrapped.
 */
package nl.torravio.wait.ui.books

import android.content.DialogInterface
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.managers.ConsumptionManager
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.util.WaitUtil

class SessionStartDialogListener(private val fragment: BookFragment): (DialogInterface) -> Unit {

    override operator fun invoke(it: DialogInterface) {
        // Null counts as inactive, so the session path runs unless the value is exactly true.
        if (SessionManager.instance.sessionActive.value != true) {
            fragment.lifecycleScope.launch {
                fragment.lifecycle.withResumed {
                    fragment.lifecycleScope.launch {
                        withContext(Dispatchers.Main) {
                            // The consumption check below does not wait for this launched block to
                            // finish.
                            fragment.lifecycleScope.launch {
                                if (!fragment.restoring) {
                                    // A false result only shows the not-available dialog, and the
                                    // observers are still attached afterwards.
                                    if (!WaitUtil.startSessionFromBook(
                                            fragment.requireActivity(),
                                            fragment.book as Book,
                                            fragment.consumption as Consumption
                                        )
                                    ) {
                                        WaitUtil.showSessionNotAvailableDialog(
                                            fragment.requireActivity()
                                        )
                                    }
                                } else {
                                    WaitUtil.recoverSession(
                                        fragment.requireActivity(),
                                        fragment.book as Book,
                                        fragment.consumption as Consumption,
                                    )
                                }
                                SessionManager.instance.sessionActive.observe(
                                    fragment.viewLifecycleOwner,
                                    fragment.sessionActive
                                )
                                // if we can't sync the users session, we will persist it ourselves.
                                if (fragment.restoring || !WaitUtil.updateConsumptionSyncedWithWaitApp(
                                        fragment.requireActivity()
                                    )
                                ) {
                                    // When restoring, or when syncing fails, the fragment observes
                                    // the stored consumption itself, with distinctUntilChanged
                                    // dropping repeated equal values, and also observes session
                                    // validity.
                                    ConsumptionDatabase.getInstance(
                                        fragment.requireActivity().applicationContext
                                    )
                                        .repositoryMagazine.getConsumptionAsLiveData(
                                        fragment.consumption!!.id
                                    ).distinctUntilChanged().observe(
                                        fragment.viewLifecycleOwner, fragment.consumptionOfBook
                                    )
                                    ConsumptionManager.instance.sessionValid.observe(
                                        fragment.viewLifecycleOwner,
                                        fragment.sessionValid
                                    )
                                }
                            }
                            // Consumption proceeds only if the deadline is not explicitly reached
                            // and the fragment marks consumption active. A restoring fragment
                            // recovers it headlessly instead.
                            if (ConsumptionManager.instance.deadlineReached.value != true && fragment.consumptionActive) {
                                if (!fragment.restoring) {
                                    fragment.startConsumption()
                                } else {
                                    ConsumptionManager.instance.recoverConsumptionHeadless()
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // With a session already active, the same start-or-recover choice runs at once, with
            // no wait for resume and no deadline check.
            if (fragment.consumptionActive) {
                if (!fragment.restoring) {
                    fragment.startConsumption()
                } else {
                    ConsumptionManager.instance.recoverConsumptionHeadless()
                }
            }
        }
    }
}
