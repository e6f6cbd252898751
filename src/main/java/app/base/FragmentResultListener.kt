package app.base

import app.rating.RatingConfigRepository
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import streams.StreamGetter

/**
 * A completion listener whose [kind] tells the owners' uses apart (17: the rating config's first
 * remote config fetch, target the RatingConfigRepository; 7: the stream getter of ByteStreams.readAllBytes,
 * target the buffer that its LimitedOutputStream writes into).
 */
class FragmentResultListener(@JvmField val target: Any?, @JvmField val kind: Int) : OnCompleteListener<Any?>, StreamGetter {
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            17 -> (target as RatingConfigRepository).onFetched()
        }
    }

    /** Kind 7: the stream to write to is [target]. */
    override fun apply(value: Any?): Any? = target
}
