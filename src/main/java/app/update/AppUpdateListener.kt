/*
 * Acts on an a_2 result by asking the BaseProfileViewHolder to show or re-check an update, with
 * the branch picked by the mode given at construction.
 */
package app.update

import com.pelnelio.scm.application.GlobalAccess
import profile.BaseProfileViewHolder
import s4.a_2
import s4.l_2

class AppUpdateListener(private val manager: BaseProfileViewHolder, private val mode: Int) : Function1<a_2, Unit> {

    override fun invoke(it: a_2) {

        // In mode 0, showUpdate runs only when a is 2 and a(l_2.a(1)) is non-null. Any other mode
        // tests b and a separately, so both calls can run for one result.
        when (mode) {
            0-> {
                val appUpdateInfo = it
                if (appUpdateInfo.a == 2) {
                    GlobalAccess.instance!!
                    appUpdateInfo.a(l_2.a(1))?.let {
                        GlobalAccess.instance!!
                        manager.showUpdate(appUpdateInfo)
                    }
                }
            }
            else ->{
                val appUpdateInfo = it

                if (appUpdateInfo.b === 11) {

                    GlobalAccess.instance!!
                    manager.checkUpdate()
                }
                if (appUpdateInfo.a == 3) {
                    GlobalAccess.instance!!
                    manager.showUpdate(appUpdateInfo)
                }

            }
        }
    }
}
