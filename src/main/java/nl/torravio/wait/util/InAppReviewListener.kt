/*
 * Handles the result of a review-info request. On success it launches the in-app review flow on
 * the activity and calls onReviewComplete once that flow finishes. On failure it calls
 * onReviewComplete at once, then claims the review reward with a flag read from Paper storage.
 */
package nl.torravio.wait.util

import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManager
import io.paperdb.Paper
import nl.torravio.wait.repositories.InAppReviewRepository

/**
 * @property activity The parent activity to use to start the request.
 */
class InAppReviewListener(
    val reviewManager: ReviewManager,
    val activity: FragmentActivity,
    val onReviewComplete: () -> Unit
) : OnCompleteListener<ReviewInfo> {

    override fun onComplete(request: Task<ReviewInfo>) {
        if (request.isSuccessful) {
            // We can get the ReviewInfo object
            val reviewInfo = request.result
            val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
            // The listener fires whether the flow task succeeds or fails.
            flow.addOnCompleteListener {
                onReviewComplete()
            }
        } else {
            // The review flow could not be requested
            onReviewComplete()

            // This defaults to false when the key is absent, and the elvis covers a stored null.
            val wasNegative: Boolean = Paper.book().read("in_app_review_reviewed_sad", false)
                ?: false
            var livedata = InAppReviewRepository.instance.claimReward(wasNegative)
            // Observing forever with a no-op observer keeps the returned LiveData active, and its
            // result is ignored.
            livedata.observeForever(FunctionObserver<Any?> { })
        }
    }
}
