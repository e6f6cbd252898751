package splash

import android.view.View
import com.pelnelio.scm.module.splash.view.SplashActivity

/** Kind 0: the rooted-device snackbar's Ok closes the app. */
class RootedDialogListener(private val activity: SplashActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finishAffinity()
    }
}
