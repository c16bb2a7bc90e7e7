/*
 * Runs an in-app review prompt with the Play Core review API and records the user's answers in
 * Paper storage and through InAppReviewRepository. doReview requests review info and launches the
 * review flow when that request succeeds. It calls onReviewComplete on both paths and claims a
 * reward only after a launched flow finishes. The other entry points each submit a review category
 * and change the stored flags or usage counter. Repository results are observed with
 * observeForever and only printed.
 */
package nl.torravio.wait.util

import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import io.paperdb.Paper
import nl.torravio.wait.repositories.InAppReviewRepository

class InAppReviewer {
    companion object {
        fun doReview(activity: FragmentActivity, onReviewComplete: () -> Unit) {
            val reviewManager: ReviewManager = ReviewManagerFactory.create(activity.applicationContext ?: activity)

            val request = reviewManager.requestReviewFlow()
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val reviewInfo = task.result

                    val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
                    flow.addOnCompleteListener { result ->
                        println("launchReviewTask: $result")
                        // The reward claim passes the earlier sad flag, read with false as the
                        // default.
                        onReviewComplete()
                        // give the user the reward
                        InAppReviewRepository.getInstance().claimReward(Paper.book().read("in_app_review_reviewed_sad", false) ?: false).observeForever {
                            println("reward success: $it")
                        }
                    }
                } else {
                    onReviewComplete()
                }
            }

            // track review
            Paper.book().write("in_app_review_did_review", true)
            // These steps run at once, before the asynchronous review request finishes, so the
            // review is marked done even if the flow later fails.
            InAppReviewRepository.getInstance().submitReview("happy_rated", true).observeForever {
                println("review success: $it")
            }
        }

        /**
         * On a first decline, this sets the sad flag and moves the usage counter to -50. On a
         * second decline, with the flag already set, it sets in_app_review_did_review instead.
         */
        fun trackReviewPrompt() {
            // track that the user declined the first review prompt
            if (Paper.book().read("in_app_review_reviewed_sad", false) ?: false) {
                Paper.book().write("in_app_review_did_review", true)
            } else {
                Paper.book().write("in_app_review_reviewed_sad", true)

                // reset the use counter back so we can ask again later
                Paper.book().write("in_app_review_usage_count", -50)
            }
        }

        fun noClose() {
            trackReviewPrompt()
            InAppReviewRepository.getInstance().submitReview("sad_no_thanks", false).observeForever {
                println("review success: $it")
            }
        }

        /**
         * The reward is claimed before trackReviewPrompt runs, so it reads the sad flag as it
         * stood before this decline.
         */
        fun noFeedback(category: String) {
            InAppReviewRepository.getInstance().claimReward(Paper.book().read("in_app_review_reviewed_sad", false) ?: false).observeForever {
                println("reward success: $it")
            }
            trackReviewPrompt()
            InAppReviewRepository.getInstance().submitReview(category, false).observeForever {
                println("review success: $it")
            }
        }

        fun yesNoThanks() {
            InAppReviewRepository.getInstance().submitReview("happy_no_rate", true).observeForever {
                println("review success: $it")
            }
            Paper.book().write("in_app_review_did_review", true)
        }

        fun yesReviewLater() {
            // reset the use counter back so we can ask again later
            Paper.book().write("in_app_review_usage_count", 0)
            InAppReviewRepository.getInstance().submitReview("happy_rate_later", true).observeForever {
                println("review success: $it")
            }
        }
    }
}
