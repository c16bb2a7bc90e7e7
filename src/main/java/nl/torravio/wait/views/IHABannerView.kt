/*
 * Shows one banner inside an inflated layout: either an in-house image or GIF ad, or an AdMob
 * banner. setModel binds a WaitBannerAd, clears the container and starts a coroutine on the
 * model's own scope. That coroutine finds a location, asks the model to fetch its in-house ad, and
 * then calls setIHA on the main thread. setIHA shows an AdView when no in-house ad was fetched, or
 * an ImageView loaded through Coil when one was; each view is created once and kept on the model
 * for later binds. The model field is shared state that lets a finished load check it still
 * belongs to this view.
 */
package nl.torravio.wait.views

import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import coil.Coil
import coil.request.ImageRequest
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import nl.torravio.wait.listeners.OnLocationUpdatedListener
import nl.torravio.wait.R
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.WaitBannerAd
import nl.torravio.wait.models.WaitGPSSession
import nl.torravio.wait.models.iha.IHAType
import nl.torravio.wait.util.WaitUtil

class IHABannerView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * Filled by requireAdContainer on its first use, so the view lookup happens only once.
     */
    private var adContainer: LinearLayout? = null
    /**
     * The currently bound ad; setIHA reads it, and the load coroutine compares against it by
     * identity.
     */
    internal var model: WaitBannerAd? = null
    object TabletAdPolicy {
        @JvmStatic
        fun isTabletAdNeeded(): Boolean {
            val session = SessionManager.getInstance().session as? WaitGPSSession
            // With no GPS session, or a session that disallows tablet ads, the result comes from
            // WaitUtil.isTabletSurroundingSet(); a session that allows tablet ads always gives
            // false.
            return if (session == null || !session.allowTabletAds) WaitUtil.isTabletSurroundingSet() else false
        }
    }

    companion object {
        @JvmField val defaultIndex: Int = 0

        /** Whether the banner policy holds ads back here (a tablet without tablet ads). */
        fun isBannerShown() = TabletAdPolicy.isTabletAdNeeded()
    }

    init {
        // Inflating in init means the container already exists before any setModel call, which
        // findViewById in requireAdContainer relies on.
        inflate(context, R.layout.wait_banner_ad, this)
    }

    /**
     * Throws through the !! below if the inflated layout has no R.id.adContainer.
     */
    private fun requireAdContainer(): LinearLayout {
        if (adContainer == null) {
            adContainer = findViewById(R.id.adContainer)
        }
        return adContainer!!
    }

    /**
     * Rebuilds the container from model: it empties the container, then adds one view chosen by
     * whether an in-house ad was fetched and by its type.
     */
    private fun setIHA(adContainer: LinearLayout) {
        adContainer.removeAllViews()
        val view: View?
        if (model?.iha == null) {
            // The AdView is created and loaded only once per model, so rebinding the same model
            // reuses it without a new ad request.
            if (model?.adView == null) {
                model?.adView = AdView(context)
                model?.adView?.let {
                    val adRequest = AdRequest.Builder().build()
                    it.adUnitId = "ca-app-pub-0000000000000000/0000000000"
                    it.adSize = AdSize.BANNER
                    it.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    it.adListener = MessageLogger()
                    it.loadAd(adRequest)
                }
            }
            view = model?.adView
            adContainer.addView(view!!)
        } else {
            model?.let {
                it.iha?.let { nonNullIHA ->
                    when (nonNullIHA.ihaType) {
                        IHAType.Image -> {
                            // Image ads get their own ImageView cached on the model, separate from
                            // gifView, so the two types never share a view.
                            if (model!!.imageView == null) {
                                model!!.imageView = ImageView(context)
                                model!!.imageView?.let { imageView ->
                                    imageView.layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT
                                    )
                                    imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                                }
                            }
                            model!!.imageView?.let { imageView ->
                                val contentUrl = nonNullIHA.contentUrl
                                // Coil's enqueue is asynchronous: the view is added at once, and
                                // the picture appears when the request completes.
                                Coil.imageLoader(imageView.context).enqueue(
                                    ImageRequest.Builder(imageView.context)
                                        .data(contentUrl)
                                        .target(imageView)
                                        .build()
                                )
                            }
                            view = model!!.imageView
                            adContainer.addView(view!!)
                            // A click listener is set only when the ad has a url; a tap opens that
                            // url with an ACTION_VIEW intent.
                            nonNullIHA.url?.let { url ->
                                adContainer.setOnClickListener {
                                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                }
                            }
                        }
                        IHAType.Gif -> {
                            if (model!!.gifView == null) {
                                model!!.gifView = ImageView(context)
                                model!!.gifView?.let { gifView ->
                                    gifView.layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT
                                    )
                                    gifView.scaleType = ImageView.ScaleType.FIT_CENTER
                                }
                            }
                            model!!.gifView?.let { gifView ->
                                val contentUrl = nonNullIHA.contentUrl
                                Coil.imageLoader(gifView.context).enqueue(ImageRequest.Builder(gifView.context).data(contentUrl).target(gifView).build())
                            }
                            view = model!!.gifView
                            adContainer.addView(view!!)
                            nonNullIHA.url?.let { url ->
                                adContainer.setOnClickListener {
                                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Binds an ad model and starts its asynchronous load; it may be called repeatedly on a
     * recycled view.
     */
    fun setModel(iha: WaitBannerAd) {
        model = iha
        // Clears the old banner at once, so stale content isn't shown while the new model loads.
        requireAdContainer().removeAllViews()

        iha.adView?.let {
            println("AdHeight: ${it.adSize.height}")
        }

        // Drops a url listener left behind by a previous in-house ad.
        requireAdContainer().setOnClickListener(null as OnClickListener?)
        iha.job?.cancel()
        // Cancels this model's previous load first; a late result for a model this recycled view no
        // longer shows is dropped.
        iha.job = iha.coroutineScope.launch {
            withContext(Dispatchers.IO) {
                val gps = GpsLocationTracker.getInstance()
                // Takes the first location available: the session's surroundingGps, then the
                // tracker's latest value, then a fresh request below.
                val location = (SessionManager.getInstance().session as? WaitGPSSession)
                    ?.surroundingGps?.asLocation() ?: gps.locationUpdatesView.value
                ?: run {
                    // Atomics are used because the listener callbacks may arrive on a different
                    // thread from this IO coroutine.
                    val locationHolder = AtomicReference<Location?>()
                    val noLocation = AtomicBoolean(false)
                    gps.requestLocationUpdate(object : OnLocationUpdatedListener {
                        override fun onLocationUpdated(l: Location) {
                            locationHolder.set(l)
                        }

                        // The tracker gave up after its timeout.
                        override fun onCouldNotDetermineLocation() {
                            noLocation.set(true)
                        }
                    })
                    // Poll until the tracker has delivered a location or given up; without one the
                    // banner shows what the model holds (the AdMob banner when it has no IHA).
                    while (locationHolder.get() == null && !noLocation.get()) {
                        // delay is a suspension point, so cancelling the job also ends this
                        // polling loop.
                        delay(10)
                    }
                    locationHolder.get()
                }
                try {
                    // When the model has no preferred type, Image or Gif is picked at random on
                    // each load.
                    val typeToBeRequested = iha.ihaType ?: listOf(IHAType.Image, IHAType.Gif).random()
                    // Without a location no fetch is made, but setIHA still runs and shows
                    // whatever the model already holds.
                    location?.let { iha.getIHA(typeToBeRequested, it) }
                    delay(1L)
                    withContext(Dispatchers.Main) {
                        // The identity check skips this result if setModel has bound another model
                        // in the meantime, since rendering it would overwrite the newer banner.
                        if (model === iha) setIHA(requireAdContainer())
                    }
                } catch (ex: Exception) {
                    println(ex)
                    delay(1L)
                    withContext(Dispatchers.Main) {
                        if (model === iha) setIHA(requireAdContainer())
                    }
                }
            }
        }
    }

}
