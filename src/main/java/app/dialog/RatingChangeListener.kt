package app.dialog

import android.widget.RatingBar

/**
 * Attached so the rating bar has a listener, but no rating change is acted on.
 */
internal class RatingChangeListener(val owner: FeedbackFragment) : RatingBar.OnRatingBarChangeListener {

    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        // Rating changes need no handling here.
    }
}
