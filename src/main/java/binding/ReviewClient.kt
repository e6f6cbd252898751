package binding

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

/** The in-app review client: Play's review manager and the handler its flow results arrive on. */
class ReviewClient(context: Context) {
    val manager: ReviewManager = ReviewManagerFactory.create(context.applicationContext ?: context)
    val handler: Handler = Handler(Looper.getMainLooper())
}
