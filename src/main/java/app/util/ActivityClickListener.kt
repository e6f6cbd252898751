/*
 * Logs the activity out through UiHelper.logout when the view is clicked, passing false for every
 * kind value.
 */
package app.util

import android.app.Activity
import android.view.View

class ActivityClickListener(val activity: Activity,val kind:Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(kind){
            0->{
                UiHelper.logout(activity, false)
            }
            else->{
                UiHelper.logout(activity, false)
            }

        }
    }
}
