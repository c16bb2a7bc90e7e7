/*
 * Holds the native ads created so far and the content items that ads get placed between.
 */
package nl.torravio.wait.util

import com.idanatz.oneadapter.external.interfaces.Diffable
import nl.torravio.wait.models.WaitNativeAd

class InterstitialAdState {
    val ads = arrayListOf<WaitNativeAd>()
    val emptyItems = listOf<Diffable>()
}
