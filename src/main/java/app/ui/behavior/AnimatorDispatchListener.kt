/*
 * Adapts Animator callbacks to many unrelated targets, with an integer mode deciding how target is
 * cast and what is done to it. Cancel acts only in modes 5 and 10, end acts in modes 0 to 11 and
 * treats any other mode as an ExpandableTransformationBehavior, and start acts in modes 3 and 5.
 * Unmatched modes in cancel and start fall through to the adapter's default methods. A mode paired
 * with the wrong target type fails with ClassCastException when the callback fires.
 */
package app.ui.behavior

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.ActionBarOverlayLayout
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.transformation.ExpandableTransformationBehavior
import java.lang.ref.Reference
import app.binding.AddressStore
import app.view2.ViewAnimationListener
import app.util.AppUtils
import app.dialog.BaseDialogFragment
import app.config.ConfigDefaults
import app.list.ListItem
import app.graphics.ColorHelper
import app.dropdown.DropdownHelper
import app.card.CardBinding
import app.motion.TranslationController

// The mode selects which kind of target the animator callbacks act on.
class AnimatorDispatchListener(
    val target: Any,
    val mode: Int
) : AnimatorListenerAdapter() {
    /**
     * Ignores view and fixes mode 5, so cancel, end and start forward to the listener's onCancel,
     * onEnd and onStart.
     */
    constructor(listener: ViewAnimationListener, view: View) : this(listener, 5)

    override fun onAnimationCancel(animator: Animator) {
        when (mode) {
            5 -> {
                (target as ViewAnimationListener).onCancel()
            }
            // Cancel and end both clear N and reset B in mode 10, so the layout ends in the same
            // state whether the animation finishes or is cancelled.
            10 -> {
                val layout = target as ActionBarOverlayLayout
                layout.N = null
                layout.B = false
            }
            else -> super.onAnimationCancel(animator)
        }
    }

    override fun onAnimationEnd(animator: Animator) {
        when (mode) {
            0 -> (target as HideBottomViewOnScrollBehavior<*>).h = null
            1 -> {
                (target as BaseDialogFragment).onAnimationFinished()
                // Removes itself after notifying the dialog, so a later run of the same animator
                // does not call it again.
                animator.removeListener(this)
            }
            2 -> {
                val behavior = target as BottomSheetBehavior<*>
                // Calls K(5), then requests layout on U's view only when the reference exists and
                // still holds a view.
                behavior.K(5)
                val reference: Reference<*>? = behavior.U
                if (reference != null && reference.get() != null) {
                    (behavior.U.get() as View).requestLayout()
                }
            }
            3 -> {
                val defaults = target as ConfigDefaults
                // Iterates a copy of items, so changes to the list during the tint calls cannot
                // cause ConcurrentModificationException here.
                for (item in ArrayList(defaults.items)) {
                    val listItem = item as ListItem
                    val tintList = listItem.source.tintList
                    // Items without a tint list are skipped.
                    if (tintList != null) {
                        ColorHelper.setTintList(defaults, tintList)
                    }
                }
            }
            4 -> {
                val topBar = (target as CardBinding).topBar as LinearLayout
                AppUtils.updateVisibility(topBar)
            }
            5 -> {
                (target as ViewAnimationListener).onEnd()
            }
            6 -> {
                val store = target as AddressStore
                // Clears currentAnimator only when it is still this animator, so a newer animator
                // stored meanwhile is kept.
                if ((store.currentAnimator as ValueAnimator?) === animator) {
                    store.currentAnimator = null
                }
            }
            7 -> (target as View).setTranslationY(0.0f)
            8 -> {
                val controller = target as TranslationController
                // Zeroes translationY on the view directly and also passes 0 to applyTranslation.
                controller.view.translationY = 0.0f
                controller.applyTranslation(0.0f)
            }
            9 -> {
                val behavior = target as SideSheetBehavior<*>
                // Same pattern as mode 2, using x(5) and the reference p.
                behavior.x(5)
                val p: Reference<*>? = behavior.p
                if (p != null && p.get() != null) {
                    (behavior.p.get() as View).requestLayout()
                }
            }
            10 -> {
                val layout = target as ActionBarOverlayLayout
                layout.N = null
                layout.B = false
            }
            11 -> {
                val helper = target as DropdownHelper
                helper.refreshState()
                // Refreshes state first, then chains straight into nextAnimator.
                helper.nextAnimator.start()
            }
            else -> (target as ExpandableTransformationBehavior).b = null
        }
    }

    override fun onAnimationStart(animator: Animator) {
        when (mode) {
            3 -> {
                val defaults = target as ConfigDefaults
                // At start, mode 3 applies each item's single color for its current stateSet,
                // falling back to the default color, while end in mode 3 applies the whole tint
                // list.
                for (item in ArrayList(defaults.items)) {
                    val listItem = item as ListItem
                    val source = listItem.source
                    val colorStateList: ColorStateList? = source.tintList
                    if (colorStateList != null) {
                        ColorHelper.setTint(
                            defaults,
                            colorStateList.getColorForState(
                                source.stateSet,
                                colorStateList.getDefaultColor()
                            )
                        )
                    }
                }
            }
            5 -> {
                (target as ViewAnimationListener).onStart()
            }
            else -> super.onAnimationStart(animator)
        }
    }
}
