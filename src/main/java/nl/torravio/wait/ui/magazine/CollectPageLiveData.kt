/*
 * Collects the page LiveData as a flow, refreshing the banner each emission.
 */
package nl.torravio.wait.ui.magazine

import androidx.lifecycle.asFlow

internal suspend fun collectPageLiveData(fragment: MagazineFragment) {
    fragment.pageLiveData.asFlow().collect(BannerModelCollector(fragment))
}
