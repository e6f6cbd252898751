package app.review

import android.app.Activity
import android.content.Context
import app.rating.RatingConfigRepository
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import javax.inject.Provider

/**
 * Class to handle in-app review requests.
 *
 * This class uses the Play in-app review API to request a review flow.
 */
class InAppReviewManager(private val reviewManager: RatingConfigRepository) {

    /** The screens whose views lead to a rating request, from the remote config (appRatingConfig). */
    val configProvider: Provider<List<AppRatingConfigData>> = Provider { reviewManager.getRatingConfig() }

    /** Asks for a rating from [activity]. */
    fun showReview(activity: Activity) = launchReviewFlow(activity)

    /**
     * Requests the in-app review flow and handles the result of that request.
     *
     * @param context The context to be used for requesting the in-app review.
     */

    fun launchReviewFlow(context: Context) {
        // The application context is preferred for creating the manager, falling back to the given
        // context when it has none.
        val app = context.applicationContext ?: context
        val manager = ReviewManagerFactory.create(app)
        val request: Task<ReviewInfo> = manager.requestReviewFlow()
        request.addOnCompleteListener {
            // The flow can only be shown from an Activity, so a failed request or a non-Activity
            // context ends here with no review shown.
            if (request.isSuccessful && context is Activity) {
                manager.launchReviewFlow(context, request.result)
            }
        }
    }

}
