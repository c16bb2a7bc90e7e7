package nl.torravio.wait.activities

import androidx.lifecycle.Observer

/**
 * Observer that prints each Boolean it receives, labelled as the reported FCM token flag.
 */
object MainActivityFcmTokenObserver : Observer<Boolean> {
    override fun onChanged(t: Boolean) {
        println("reported FCM token, new: $t")
    }
}
