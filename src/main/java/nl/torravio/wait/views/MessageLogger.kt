/*
 * Ad listener that prints the message of each failed ad load to standard output.
 */
package nl.torravio.wait.views

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class MessageLogger : AdListener() {
    override fun onAdFailedToLoad(msg: LoadAdError) {
        println(msg.message)
    }
}
