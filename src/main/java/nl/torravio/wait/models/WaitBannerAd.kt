package nl.torravio.wait.models

import android.location.Location
import android.widget.ImageView
import com.idanatz.oneadapter.external.interfaces.Diffable
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import nl.torravio.wait.models.iha.IHA
import nl.torravio.wait.models.iha.IHACategory
import nl.torravio.wait.models.iha.IHAType
import nl.torravio.wait.repositories.IHARepository
import java.util.UUID

/**
 * The id is random per instance, so two ads only count as the same when they are one instance.
 */
class WaitBannerAd(
        // Random unique id to facilitate List implementations
        val id: String = UUID.randomUUID().toString()
): Diffable {
    //Ads
    var adView: AdView? = null

    //IHA's
    val coroutineScope = CoroutineScope(Dispatchers.Main)
    var job: Job? = null

    var imageView: ImageView? = null
    var gifView: ImageView? = null

    /**
     * Advertiser information about the target audience. IHA's will only be requested for this target audience (-> category)
     */
    var ihaCategory: IHACategory = IHACategory.A


    var ihaType: IHAType? = null
    var ihaLocation: Location? = null
    var iha: IHA? = null
    var fallbackIHA = false

    /**
     * Load IHA for the given type and location; the result is cached until type or location change
     */
    suspend fun getIHA(ihaType: IHAType, location: Location): IHA? {
        // A type change always clears the cache; a location change clears it only when a location
        // was stored before.
        if (ihaType != this.ihaType) {
            iha = null
            fallbackIHA = false
        }
        else if (ihaLocation != null && ihaLocation != location) {
            iha = null
            fallbackIHA = false
        }

        this.ihaType = ihaType
        ihaLocation = location

        iha?.let { return it }

        // An empty earlier result is remembered, so the repository is not asked again until type
        // or location change.
        if (fallbackIHA) return null

        val ihaRepository: IHARepository = IHARepository.getInstance()

        // Only the first returned IHA is cached.
        return ihaRepository.getIHA(ihaType, ihaCategory, location).data?.firstOrNull()
                ?.also { iha = it } ?: run { fallbackIHA = true; null }
    }

    override fun areContentTheSame(other: Any): Boolean {
        return (other is WaitBannerAd) && id == other.id
    }

    /**
     * Derived from the string hash, so distinct ids can share an identifier.
     */
    override val uniqueIdentifier: Long get() = id.hashCode().toLong()
}
