/*
 * Lazily created singleton whose companion offers claimShare. claimShare returns a LiveData that,
 * once observed, runs the content-credit reward claim and emits true only when the result has no
 * error.
 */
package nl.torravio.wait.managers

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import nl.torravio.wait.repositories.ContentCreditsRepository

@Suppress("ClassName")
class ShareManager {

    companion object {

        @Volatile
        private var instance: ShareManager? = null

        fun getInstance() = instance ?: synchronized(this) {
            instance ?: ShareManager().also { instance = it }
        }

        fun claimShare(): LiveData<Boolean> = liveData {
            val result = ContentCreditsRepository.getInstance().claimContentCreditReward()
            emit(result.error == null)
        }

    }
}
