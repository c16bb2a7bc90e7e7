/*
 * Click handler that starts the contact flow from the fragment's activity and does nothing once
 * the fragment is detached.
 */
package nl.torravio.wait.ui.contact

import android.view.View
import nl.torravio.wait.util.WaitUtil

class ContactClickListener(private val fragment: ContactFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        WaitUtil.startWhatsappContactFlow(fragment.activity ?: return)
    }
}
