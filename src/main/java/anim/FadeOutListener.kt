package anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.binding.CardBinding

/**
 * Ends the fade of the attachment viewer's header: the header takes [visibility] (4, invisible)
 * and its alpha back, so that showing it again needs no reset.
 */
class FadeOutListener(private val binding: CardBinding, private val visibility: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        binding.llHeader.visibility = visibility
        binding.llHeader.alpha = 1f
    }
}
