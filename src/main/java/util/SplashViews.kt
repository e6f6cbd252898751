package util

import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.pelnelio.scm.R

/** Plays the splash loader (res/raw/splash_loader) once; its end moves the splash screen on. */
fun LottieAnimationView.setUpLoader() {
    setAnimation(R.raw.splash_loader)
    repeatCount = 0
    playAnimation()
}

/** Shows the utility's logo (res/drawable/splash_logo). */
fun ImageView.setUpLogo() {
    setImageResource(R.drawable.splash_logo)
}
