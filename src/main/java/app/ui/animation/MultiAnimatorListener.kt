/*
 * Routes Animator callbacks by a mode fixed at construction: the SelectionPayload/IndexPayload
 * constructor selects the repeating cycle and the ZoomageView/Matrix constructor selects matrix
 * application. In mode 0 start resets the repeat counter and each repeat snapshots the entry,
 * advances its index and either restarts the animator or counts the repeat. In mode 1 only end
 * does anything, setting the stored matrix on the view.
 */
package app.ui.animation

import android.animation.Animator
import android.graphics.Matrix
import com.pelnelio.scmimageloadinglib.view.ZoomageView

// Mode 0 drives the repeating progress cycle, mode 1 applies the final matrix to a zoomed image.
class MultiAnimatorListener private constructor(
    val mode: Int,
    val owner: Any,
    val payload: Any
) : Animator.AnimatorListener {
    /**
     * The entry becomes owner and the selection becomes payload, so the casts in the callbacks
     * depend on this order.
     */
    constructor(selection: SelectionPayload, entry: IndexPayload) : this(0, entry, selection)

    constructor(view: ZoomageView, matrix: Matrix) : this(1, view, matrix)

    private fun clearAnimator(animator: Animator) {
    }

    private fun releaseAnimator(animator: Animator) {
    }

    override fun onAnimationCancel(animator: Animator) {
        when (mode) {
            0 -> {}
            else -> {}
        }
    }

    override fun onAnimationEnd(animator: Animator) {
        when (mode) {
            0 -> {}
            else -> (owner as ZoomageView).setImageMatrix((payload as Matrix))
        }
    }

    override fun onAnimationRepeat(animator: Animator) {
        when (mode) {
            0 -> {
                val selection = payload as SelectionPayload
                val entry = owner as IndexPayload
                selection.applyProgress(1.0f, entry, true)
                // Snapshots the current start, end and rotation as the originals before the index
                // moves on.
                entry.originalStart = entry.start
                entry.originalEnd = entry.end
                entry.originalRotation = entry.rotation
                // Wraps around: with 3 items, index 2 becomes (2 + 1) % 3 = 0; items must be
                // non-empty or the modulo throws ArithmeticException.
                entry.setIndex((entry.index + 1) % entry.items.size)
                // A pending finish restarts the cycle; otherwise another repeat is counted.
                if (selection.finishing) {
                    selection.finishing = false
                    // Cancel, then start again with a 1332 ms duration, so the cycle begins anew
                    // instead of continuing the current run.
                    animator.cancel()
                    animator.setDuration(1332)
                    animator.start()
                    if (entry.oneShot) {
                        entry.oneShot = false
                    }
                } else {
                    selection.repeatCount += 1.0f
                }
                return
            }
            else -> {}
        }
    }

    override fun onAnimationStart(animator: Animator) {
        when (mode) {
            0 -> {
                (payload as SelectionPayload).repeatCount = 0.0f
                return
            }
            else -> return
        }
    }
}
