package nl.torravio.wait.repositories

import androidx.lifecycle.liveData
import nl.torravio.wait.networking.request.ReviewRequest

class InAppReviewRepository : BaseRepository() {

    /**
     * Each call returns a new LiveData that runs the request once it becomes active and emits the
     * raw response.
     */
    fun review(rating: String, hasExplicitConsent: Boolean) = liveData {
        emit(api.review(ReviewRequest(rating, hasExplicitConsent)))
    }

    fun claimReward(hasExplicitConsent: Boolean) = liveData {
        emit(api.reviewReward(hasExplicitConsent))
    }

    companion object {
        @Volatile private var instance: InAppReviewRepository? = null

        fun getInstance() =
                instance ?: synchronized(this) {
                    instance ?: InAppReviewRepository().also { instance = it }
                }
    }
}
