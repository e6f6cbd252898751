/*
 * Calls enableCombinedFlag on the splash view model when the animation ends or is cancelled, so
 * cancelling has the same effect as finishing. Start and repeat are ignored.
 */
package app.main

import android.animation.Animator
import com.pelnelio.scm.module.splash.view.SplashActivity

class SplashAnimatorListener(private val activity: SplashActivity) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        activity.viewModel.enableCombinedFlag()
    }

    override fun onAnimationCancel(animation: Animator) {
       activity.viewModel.enableCombinedFlag()
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
