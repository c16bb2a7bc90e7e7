/*
 * Shows one inbox push notification in a dialog, taking it from the fragment arguments. After the
 * view is created, it fills in the title and body. It asks its view model to mark an unread item
 * as read. It then shows at most one action button, chosen from the notification's data: a gift
 * activation button handled by MultiActionClickListener2, or a button that navigates to the
 * content credit gift viewer.
 */
package nl.torravio.wait.ui.inbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import nl.torravio.wait.databinding.PushInboxNotificationViewerBinding
import nl.torravio.wait.R
import nl.torravio.wait.models.PushNotificationInbox
import nl.torravio.wait.modules.MultiActionClickListener2
import nl.torravio.wait.util.WaitDialogFragment

class PushInboxNotificationViewerFragment : WaitDialogFragment() {
    /**
     * Null until onCreateView inflates the layout.
     */
    private var binding : PushInboxNotificationViewerBinding? = null
    private val viewModel: PushInboxNotificationViewerFragmentViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PushInboxNotificationViewerBinding.inflate(
            inflater,
            container,
            false
        )

        // The binding was assigned just above, so it is not null here.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the argument is missing or has another type, the cast gives null, and nothing is
        // filled in or shown.
        val pushInboxNotification = arguments?.getSerializable(
            "pushNotificationInbox"
        ) as? PushNotificationInbox

        if (pushInboxNotification != null) {

            // Set the title and message body.
            binding?.waitHeader?.titleText = pushInboxNotification.title
            binding?.messageText?.text = pushInboxNotification.body

            // Mark the push notification as read.
            if (!pushInboxNotification.read) {
                // Only unread items send the request, so reopening a read notification makes no
                // call.
                viewModel.markInboxItemAsRead(pushInboxNotification.id)
            }

            // If the gift url data key is set, show the activation button.
            if (pushInboxNotification.data?.containsKey("gift_url") == true) {

                // Show the activate button.
                binding?.activateButton?.visibility = View.VISIBLE

                // Listen to the click of the activate button.
                binding?.activateButton?.setOnClickListener(
                    MultiActionClickListener2(
                        pushInboxNotification,
                        1,
                        this,
                    )
                )
            } else if (pushInboxNotification.data?.get("campaign") == "content_credit") {
                // This branch runs only when there is no gift_url key, so the gift button wins
                // over the credit button.
                binding?.creditInstructionsButton?.visibility = View.VISIBLE
                binding?.creditInstructionsButton?.setOnClickListener {
                    findNavController().navigate(R.id.contentCreditGiftViewerFragment)
                }
            }
        }
    }
}
