/*
 * Replaces the banner's model with a new WaitBannerAd for every emitted Int, ignoring the value.
 */
package nl.torravio.wait.ui.magazine

import kotlinx.coroutines.flow.FlowCollector
import nl.torravio.wait.models.WaitBannerAd

class BannerModelCollector(private val fragment: MagazineFragment) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        fragment.binding?.ihaBanner?.setModel(WaitBannerAd())
    }
}
