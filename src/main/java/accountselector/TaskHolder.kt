package accountselector

import app.callback.EnergyTipsFragment
import app.common.FormResultListener
import com.halilibo.bvpkotlin.BetterVideoPlayer
import com.halilibo.bvpkotlin.VideoCallback

/**
 * Shared listener of several screens: [target] is what it acts on and [kind] picks the behaviour.
 * As the listener of AuditLogger.fetchModules it receives the fetched labels (onResult) and hands
 * them on to [onComplete]: kind 24 loads the tips of the ways-to-save screen once its labels are
 * in. Kind 0 is the attachment viewer's video callback: a video that cannot play closes the viewer
 * with a message. Subclasses (`object : TaskHolder() {}`) give their own onComplete.
 */
open class TaskHolder(val target: Any?, val kind: Int) : FormResultListener, VideoCallback {

    constructor() : this(null, -1)

    override fun onResult(result: List<*>) = onComplete(result)

    open fun onComplete(task: Any?) {
        when (kind) {
            24 -> (target as EnergyTipsFragment).sendTipTypeAnalytics()
        }
    }

    override fun onError(player: BetterVideoPlayer, e: Exception) {
        val viewer = target as android.app.Activity
        android.widget.Toast.makeText(viewer, e.message, android.widget.Toast.LENGTH_LONG).show()
        viewer.finish()
    }
}
