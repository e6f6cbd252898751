package binding

import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView

/** The splash screen's content (act_splash): the loading animation and the logo. */
class SplashContentBinding(
    val kind: Int,
    val splashAnimation: LottieAnimationView,
    val splashImage: ImageView
)
