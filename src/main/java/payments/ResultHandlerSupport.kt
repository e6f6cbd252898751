package payments

import android.content.Context
import app.review.InAppReviewManager
import com.pelnelio.scm.application.GlobalAccess

/** The rating preferences ResultHandler sets when the review flow ends. */
class RatingFeedbackPrefs(context: Context) {
    private val prefs = context.getSharedPreferences("rating_prefs", Context.MODE_PRIVATE)

    /** The user went through the in-app review: don't ask again. */
    fun setRateAppFeedback() {
        prefs.edit().putBoolean("RATE_APP_FEEDBACK", true).apply()
    }

    fun isRateAppFeedbackGiven(): Boolean = prefs.getBoolean("RATE_APP_FEEDBACK", false)
}

val InAppReviewManager.sharedPreferencesUtil: RatingFeedbackPrefs
    get() = RatingFeedbackPrefs(GlobalAccess.instance)

/** The bearer text sent as "Authorization: Bearer <token>". */
fun ObjectHasher.token(): String? = bearer()
