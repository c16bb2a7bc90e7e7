package nl.torravio.wait.ui.sessions.wall

import android.view.View
import nl.torravio.wait.util.WaitUtil

/** The info screen's WhatsApp button: starts the WhatsApp contact flow. */
class WhatsAppClickListener(private val fragment: SessionWallInfoDialogFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.activity?.let { WaitUtil.startWhatsappContactFlow(it) }
    }
}
