/*
 * Shows a rewarded ad from the shared AdRepository and suspends the caller until the ad reports a
 * reward, fails to show or is dismissed. showAd creates Ref holders and passes them to a
 * RewardListener. When a reward is earned, handleReward fills those holders and asks the
 * repository to load the next ad. products exposes the repository's loadingState.
 */
package nl.torravio.wait.ui.payment.wall

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import nl.torravio.wait.repositories.AdRepository
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.repositories.PaymentRepository

class PaymentWallViewModel() : ViewModel() {
    val paymentRepository: PaymentRepository = PaymentRepository.getInstance()
    val adRepository: AdRepository = AdRepository.getInstance()
    val products = adRepository.loadingState

    init {
        LoginRepository.getInstance()
        liveData(Dispatchers.IO) {
            val data = paymentRepository.getProducts().data
            if (data != null) {
                emit(data)
            }
        }
    }

    /**
     * Returns the earned RewardItem, or null when no ad is loaded or the ad closes or fails before
     * a reward arrives; the Ref holders are shared by the content callback, the listener and the
     * wait loop.
     */
    suspend fun showAd(activity: FragmentActivity): RewardItem? {
        val rewardResult = Ref.ObjectRef<RewardItem?>()
        withContext(Dispatchers.Main) {
            val rewardedAd = adRepository.rewardedAd
            if (rewardedAd != null) {
                val rewarded = Ref.BooleanRef()
                // Both endings set the flag, so the wait loop below also ends when no reward is
                // earned.
                rewardedAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdFailedToShowFullScreenContent(error: AdError) {
                        rewarded.element = true
                    }
                    override fun onAdDismissedFullScreenContent() {
                        rewarded.element = true
                    }
                }
                rewardedAd.show(
                    activity,
                    RewardListener(
                        rewardResult,
                        this@PaymentWallViewModel,
                        rewarded
                    )
                )
                // Wait until the reward callback has been invoked
                withContext(Dispatchers.Default) {
                    // Exits once handleReward sets rewarded or the ad is closed; waiting on Default keeps the
                    // main thread free meanwhile.
                    while (!rewarded.element) {
                        yield()
                    }
                }
            }
        }
        return rewardResult.element
    }

    /**
     * The flag is set last, so by the time showAd's loop exits, rewardResult already holds the
     * reward; rewardedAd is cleared before loadAd so the shown ad is not kept in the repository.
     */
    fun handleReward(rewardResult: Ref.ObjectRef<RewardItem?>, viewModel: PaymentWallViewModel, rewarded: Ref.BooleanRef, reward: RewardItem) {
        rewardResult.element = reward
        viewModel.adRepository.loading.postValue(false)
        viewModel.adRepository.rewardedAd = null
        viewModel.adRepository.loadAd()
        rewarded.element = true
    }
}
