/*
 * One click listener shared by three unrelated screens. The integer action picks the behaviour and
 * the type the fragment is cast to. Action 0 opens a bottom sheet listing the audiobook's bits,
 * and action 1 closes the review reward pop-up and posts an EventBus request carrying an
 * InboxFragment. Any other value navigates from the session type selector to the train vehicle
 * picker.
 */
package nl.torravio.wait.ui.audiobook

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.idanatz.oneadapter.OneAdapter
import app.state.ConfirmDialogArgs
import nl.torravio.wait.R
import nl.torravio.wait.modules.AudioBookBitAdapterModule
import nl.torravio.wait.ui.in_app_reviews.InAppReviewRewardPopUpFragment
import nl.torravio.wait.ui.inbox.InboxFragment
import androidx.navigation.fragment.NavHostFragment
import nl.torravio.wait.ui.sessions.ov.OVSessionType
import nl.torravio.wait.ui.sessions.ov.OVSessionTypeSelector
import nl.torravio.wait.ui.sessions.ov.OVSessionTypeSelectorDirections
import org.greenrobot.eventbus.EventBus

/**
 * A mismatch between action and fragment type throws ClassCastException at click time, so each
 * caller must pass the pairing its branch expects.
 */
class ContentsClickListener(val fragment: Fragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                (fragment as AudioBookFragment).let {
                    //Display dialog to jump to another bit of the book
                    it.context?.let { context ->
                        it.bits?.let { bits ->
                            val dialog = MaterialDialog(context, BottomSheet())
                            dialog.customView(R.layout.book_contents_selector_view)
                            dialog.show()
                            // The RecyclerView is looked up inside the sheet layout that
                            // customView inflated, so this must come after that call.
                            val rv = dialog.getCustomView().findViewById<RecyclerView>(R.id.recyclerView)
                            rv.layoutManager = LinearLayoutManager(context)
                            OneAdapter(rv).apply {
                                attachItemModule(AudioBookBitAdapterModule().apply {
                                    // Each row tap goes to BookContentsItemClickListener, which
                                    // gets the dialog so it can close the sheet itself.
                                    addEventHook(BookContentsItemClickListener(dialog, it))
                                })
                                setItems(bits)
                            }
                        }
                    }
                    // The idle timer is rescheduled even when context or bits is null and no sheet
                    // opens.
                    it.scheduleIdleTimer()
                }
            }
            1 -> {
                (fragment as InAppReviewRewardPopUpFragment).let {
                    it.dismiss()
                    // The inbox isn't opened here; a ConfirmDialogArgs event carries it to
                    // whatever EventBus subscriber handles that type.
                    EventBus.getDefault().post(ConfirmDialogArgs(InboxFragment()))
                }
            }
            else -> {
                val fragment = (fragment as OVSessionTypeSelector)
                // The selector's train button: the vehicle picker for that type.
                NavHostFragment.findNavController(fragment).navigate(
                    OVSessionTypeSelectorDirections.actionOVSessionTypeSelectorToOVSessionVehiclePicker(OVSessionType.TRAIN))
            }
        }
    }
}
