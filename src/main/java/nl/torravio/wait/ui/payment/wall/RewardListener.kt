package nl.torravio.wait.ui.payment.wall

import c8.a_2
import com.google.android.gms.internal.ads.d10
import kotlin.jvm.internal.Ref

class RewardListener(
    val rewardResult: Ref.ObjectRef<a_2?>,
    val viewModel : PaymentWallViewModel,
    val rewarded: Ref.BooleanRef
) {
    /**
     * Forwards the earned reward to handleReward, which completes the wait in showAd.
     */
    fun onUserEarnedReward(it: d10) {
        viewModel.handleReward(rewardResult, viewModel,rewarded,it)
    }
}
