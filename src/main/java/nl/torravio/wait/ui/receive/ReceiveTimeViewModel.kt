/*
 * Gates a once-per-day reward. canClaimReward checks the time stored in Paper under
 * "last_received_time". claimReward asks the payment repository for the reward and then stores the
 * current time, which starts a new 24-hour wait.
 */
package nl.torravio.wait.ui.receive

import androidx.lifecycle.ViewModel

import io.paperdb.Paper

import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.repositories.PaymentRepository

import org.joda.time.DateTime

class ReceiveTimeViewModel : ViewModel() {
    val loginRepository = LoginRepository.getInstance()
    private val paymentRepository = PaymentRepository.getInstance()
        fun canClaimReward() : Boolean {
            val lastMillis = Paper.book().read<Long>("last_received_time", null)
            var shouldClaimReward = true
            // With no stored time, a claim is always allowed.
            if(lastMillis != null) {
                val lastTime = DateTime(lastMillis).plusHours(24)
                shouldClaimReward = lastTime.isBeforeNow
            }
            return shouldClaimReward
        }
    suspend fun claimReward() : Boolean {
        val result = paymentRepository.claimReward()
        Paper.book().write("last_received_time",DateTime().millis)
        return result
    }

}
