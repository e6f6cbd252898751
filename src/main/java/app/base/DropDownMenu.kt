package app.base

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterDelegates
import app.registration.ui.FieldAdapter

/**
 * A drop-down list under an anchor view: the items shown by the given delegates, as wide as the
 * anchor. A listener that is a PopupWindow.OnDismissListener is told when it closes.
 */
class DropDownMenu(
    context: Context,
    val items: List<*>,
    delegates: AdapterDelegates,
    anchor: View,
    listener: Any?
) : PopupWindow(context) {

    val list: RecyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = FieldAdapter(items, delegates)
    }

    init {
        contentView = list
        width = if (anchor.width > 0) anchor.width else ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0xFFFFFFFF.toInt()))
        elevation = 8 * context.resources.displayMetrics.density
        (listener as? OnDismissListener)?.let { setOnDismissListener(it) }
    }
}
