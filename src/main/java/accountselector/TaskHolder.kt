package accountselector

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.adapterdelegate.DelegatedAdapter
import app.callback.EnergyTipsFragment
import app.common.FormResultListener
import app.module.adapter.DataModuleData
import app.stopservice.ClickDispatcher
import com.pelnelio.scm.R
import com.halilibo.bvpkotlin.BetterVideoPlayer
import com.halilibo.bvpkotlin.VideoCallback

/**
 * Shared listener of several screens: [target] is what it acts on and [kind] picks the behaviour.
 * As the listener of AuditLogger.fetchModules it receives the fetched labels (onResult) and hands
 * them on to [onComplete]: kind 24 loads the tips of the ways-to-save screen once its labels are
 * in. Kind 0 is the attachment viewer's video callback: a video that cannot play closes the viewer
 * with a message. Kind 12 draws the rows of the notification preferences (title, summary and
 * whether the preference is on); a tap opens the preference (ClickDispatcher 24). Kind 3 hears the
 * cancel of a TFA device's nickname editor (TfaDeviceListFragment) and logs it. Subclasses
 * (`object : TaskHolder() {}`) give their own onComplete.
 */
open class TaskHolder(val target: Any?, val kind: Int) : FormResultListener, VideoCallback, DelegatedAdapter.RowBinder,
    ActionListener {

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

    override fun isForItem(item: Any?): Boolean = kind != 12 || item is DataModuleData

    override fun createRow(parent: ViewGroup): View {
        val context = parent.context
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            repeat(3) { addView(TextView(context)) }
        }
    }

    override fun bindRow(row: View, item: Any?, position: Int) {
        val preference = (item as? DataModuleData)?.data ?: return
        val texts = row as ViewGroup
        (texts.getChildAt(0) as TextView).text = preference.title
        (texts.getChildAt(1) as TextView).text = preference.summary
        // Quiet hours have no channel option: the stored settings say whether they are on.
        val on = if (preference.key == "QuietHours") (target as app.notifications.NotificationPreferencesFragment2).preferenceSettings?.quietHoursEnabled == true
            else preference.enabledFlag == 1
        (texts.getChildAt(2) as TextView).text = if (on) app.util4.StringResolver.resolve(R.string.profile_text_on, R.string.profile_text_on_default)
            else app.util4.StringResolver.resolve(R.string.profile_text_off, R.string.profile_text_off_default)
        row.setOnClickListener(ClickDispatcher(24, this, preference))
    }

    override fun onAction() {
        when (kind) {
            3 -> app.account.password.TfaDeviceListFragment.errorResponse(
                target as app.account.password.TfaDeviceListFragment, "Edit nickname cancelled", "Edit Nickname"
            )
        }
    }
}
