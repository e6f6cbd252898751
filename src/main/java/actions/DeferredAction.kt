package actions

import android.view.View

/**
 * A click handed on later: run() passes [view] to [listener] (the snackbar's action, run once the
 * bar has slid away). [kind] 2 is the only form the code builds.
 */
class DeferredAction(val kind: Int, val listener: View.OnClickListener?, val view: View?) : Runnable {
    override fun run() {
        listener?.onClick(view)
    }
}
