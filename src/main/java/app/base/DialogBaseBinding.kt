package app.base

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/** The views of BaseDialog's layout (dialog_base): the container and the option list. */
class DialogBaseBinding(val root: LinearLayout, val clContainer: LinearLayout, val rvList: RecyclerView)
