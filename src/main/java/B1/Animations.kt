package B1

import android.graphics.PointF
import com.airbnb.lottie.animation.keyframe.PathKeyframeAnimation
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation
import com.airbnb.lottie.value.Keyframe

/*
 * The animations of a Lottie position path (Lottie's own classes): j for a static position, m_2
 * for one that moves along a path.
 */

/** The animation of a position given as points; [kind] 1 is a plain point animation. */
@Suppress("UNCHECKED_CAST")
fun j(kind: Int, keyframes: List<*>): e_2 = PointKeyframeAnimation(keyframes as List<Keyframe<PointF>>)

/** The animation of a position that follows a path between its keyframes. */
@Suppress("UNCHECKED_CAST")
fun m_2(keyframes: List<*>): e_2 = PathKeyframeAnimation(keyframes as List<Keyframe<PointF>>)
