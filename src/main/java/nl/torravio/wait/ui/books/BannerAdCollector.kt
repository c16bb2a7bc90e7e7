/*
 * Each emitted value puts a new banner ad model on the book screen's banner, if the view is bound.
 */
package nl.torravio.wait.ui.books

import kotlinx.coroutines.flow.FlowCollector

import nl.torravio.wait.models.WaitBannerAd

class BannerAdCollector(val fragment: BookFragment) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        (value as Number).toInt()
        fragment.bookBinding?.let {
            it.ihaBanner.setModel(WaitBannerAd())
        }
    }
}
