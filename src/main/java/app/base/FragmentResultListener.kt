package app.base

import app.rating.RatingConfigRepository
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * A completion listener whose [kind] tells the owners' uses apart (17: the rating config's first
 * remote config fetch, target the RatingConfigRepository).
 */
class FragmentResultListener(@JvmField val target: Any?, @JvmField val kind: Int) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            17 -> (target as RatingConfigRepository).onFetched()
        }
    }
}
