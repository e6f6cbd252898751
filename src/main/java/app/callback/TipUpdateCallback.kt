/*
 * Handles results delivered to EfficiencyDetailFragment, with kind choosing how the argument is
 * read. Kind 0 reads a full EfficiencyProgramData, kind 1 reads LikeStats, and any other kind
 * reads a Boolean liked state. Each branch does nothing on null content. Otherwise it dismisses
 * the fragment's dialog, updates fragment state and views, and refreshes the like icon; the first
 * two branches also post programInfo to EventBus.
 */
package app.callback

import android.text.Html
import app.result.EventBus
import app.result.Resource
import app.util.AppUtils
import model.EfficiencyProgramData
import kotlin.jvm.internal.Lambda
import efficiency.LikeStats

/**
 * Extends Lambda with arity 1 so an instance can be passed wherever a one-argument function is
 * expected.
 */
class TipUpdateCallback(
    val owner: EfficiencyDetailFragment,
    val kind: Int
) : Lambda<Unit>(1), Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        val fragment = owner
        when (kind) {
            0 -> {
                val result = (p1 as Resource<*>).getContent() as EfficiencyProgramData?
                if (result != null) {
                    fragment.dismissDialog()
                    fragment.programInfo = result
                    val binding = fragment.binding!!
                    binding.titleView.setText(Html.fromHtml(result.description, 0))
                    fragment.binding!!.actionView.setText(result.energyAmount)
                    binding.likeCountView.setText(AppUtils.formatCount(result.likeCount))
                    // displayMode holds the liked state as 1 or 0, and updateLikeIcon reads it, so
                    // displayMode is set before that call.
                    fragment.displayMode = if (result.liked) 1 else 0
                    EfficiencyDetailFragment.updateLikeIcon(fragment)
                    EventBus.post(23, fragment.programInfo)
                }
            }
            1 -> {
                val result = (p1 as Resource<*>).getContent() as LikeStats?
                if (result != null) {
                    fragment.dismissDialog()
                    val info = fragment.programInfo
                    info?.likeCount = result.likeCount
                    info?.commentCount = result.commentCount
                    // Here liked comes from the fragment's current displayMode rather than from
                    // the result.
                    info?.liked = fragment.displayMode == 1
                    fragment.binding!!.likeCountView.setText(AppUtils.formatCount(result.likeCount.toString()))
                    EfficiencyDetailFragment.updateLikeIcon(fragment)
                    EventBus.post(23, fragment.programInfo)
                }
            }
            else -> {
                val result = (p1 as Resource<*>).getContent() as Boolean?
                if (result != null) {
                    val newMode = if (result) 1 else 0
                    fragment.dismissDialog()
                    fragment.displayMode = newMode
                    EfficiencyDetailFragment.updateLikeIcon(fragment)
                }
            }
        }
    }
}
