package app.account.password

import android.app.Activity
import android.view.View

/** Closes [activity] (the feedback screen's "submitted" alert: kind 1). */
class ActivityClickListener(val activity: Activity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
