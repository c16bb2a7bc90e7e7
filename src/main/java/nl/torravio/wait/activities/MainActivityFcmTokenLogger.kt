package nl.torravio.wait.activities

import androidx.lifecycle.Observer

/**
 * Observer that prints each Boolean it receives as the FCM-token-reported flag.
 */
object MainActivityFcmTokenLogger : Observer<Boolean> {
    override fun onChanged(t: Boolean) {
        println("reported FCM token, new: $t")
    }
}
