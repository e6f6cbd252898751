package app.databinding

import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

/**
 * The views of the start service screen (layout new_start_service_request): the step header, the
 * list of the step's fields and the button bar.
 */
class BaseGridAdapter(
    val root: View,
    val scrollView: NestedScrollView,
    val recyclerView: RecyclerView,
    val stepHeader: ViewGroupBinding,
    val buttonBar: ViewGroupBinding
) {
    /**
     * A row of three views and its layout: the step header (data the title, label the "step n of
     * m" text, key the stepper) or the button bar (data Save, key Cancel, label Next).
     */
    class ViewGroupBinding(val layout: View, val data: View, val label: View, val key: View) {
        /** The button bar's buttons under the form handler's names: Next, Cancel and Save. */
        val primary: View get() = label
        val secondary: View get() = key
        val content: View get() = data
    }

    /** The button bar, the field list and the button bar again, as the form handler reads them. */
    val first: ViewGroupBinding get() = buttonBar
    val third: RecyclerView get() = recyclerView
    val fourth: ViewGroupBinding get() = buttonBar

    companion object {
        @JvmStatic
        fun bind(view: View): BaseGridAdapter = BaseGridAdapter(
            view,
            view.findViewById(R.id.sv_start_service)!!,
            view.findViewById(R.id.rv_start_service)!!,
            ViewGroupBinding(
                view.findViewById(R.id.ll_start_header)!!,
                view.findViewById(R.id.tv_start_step_title)!!,
                view.findViewById(R.id.tv_start_step_count)!!,
                view.findViewById(R.id.stepper)!!
            ),
            ViewGroupBinding(
                view.findViewById(R.id.ll_start_buttons)!!,
                view.findViewById(R.id.btn_start_save)!!,
                view.findViewById(R.id.btn_start_next)!!,
                view.findViewById(R.id.btn_start_cancel)!!
            )
        )
    }
}
