package nl.torravio.wait.activities

import kotlin.jvm.internal.Ref
import nl.torravio.wait.listeners.DismissListener

/**
 * Dismiss listener that opens the given QR deeplink when run, passing the ref's current element.
 */
class MainActivityQrListener(private val activity: MainActivity, private val qr: String, private val ref: Ref.ObjectRef<String?>) : DismissListener {

    override fun execute() {
        // The ref's element is read here rather than at construction, so a value assigned after
        // this listener was built is the one used.
        activity.openQRFromDeeplink(qr, ref.element)
    }
}
