/*
 * Bridges the ad SDK's earned-reward callback to PaymentWallViewModel.handleReward, passing along
 * the result holder and flag that showAd created and waits on.
 */
package nl.torravio.wait.ui.payment.wall

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import kotlin.jvm.internal.Ref

class RewardListener(
    val rewardResult: Ref.ObjectRef<RewardItem?>,
    val viewModel : PaymentWallViewModel,
    val rewarded: Ref.BooleanRef
) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(reward: RewardItem) {
        viewModel.handleReward(rewardResult, viewModel,rewarded,reward)
    }
}
