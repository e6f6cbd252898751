/*
 * Adapter that shows a list of tiles in one of two modes fixed at construction. Mode 0 binds
 * NotificationType items into ContentBinding holders, and any other mode binds HistoryFilterData
 * into HistoryFilterHolder holders; both inflate the same FaqItemBinding layout. The constructor
 * takes the icon tint from the theme attribute textview_color_focus, falling back to white. Every
 * bound row gets a fresh ViewClickHandler carrying the adapter, the item, its position and a kind,
 * 4 or 14, and clicks reach the caller through tag.
 */
package app.help

import com.pelnelio.scm.R

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.ViewClickHandler
import app.layouts.FaqItemBinding
import app.language.NotificationType
import resources.ResourceUtils
import app.util.AppUtils
import app.util.UiHelper
import app.history.filter.HistoryFilterData
import billing.history.HistoryFilterHolder

/**
 * T is not checked: onBindViewHolder casts each element to the type its mode expects, so a list of
 * the wrong element type fails with ClassCastException at bind time.
 */
class ModuleListAdapter<T>(
    context: Context?,
    moduleList: ArrayList<T>,
    width: Int,
    viewType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var moduleList: ArrayList<T> = moduleList
    /**
     * The adapter-wide mode; the per-position viewType argument RecyclerView passes to
     * onCreateViewHolder is ignored in its favour.
     */
    private val viewType: Int
    private val inflater: LayoutInflater

    var iconColor: Int

    /**
     * Told which tile was tapped: ViewClickHandler reads it as tag, a ModuleCallback for module
     * tiles (kind 4), the history type sheet for history tiles (kind 14).
     */
    var itemClickListener: Any? = null
    var tag: Any?
        get() = itemClickListener
        set(value) {
            itemClickListener = value
        }
    /**
     * Row containers are repainted only when this differs from white.
     */
    val backgroundColor: Int

    init {
        this.viewType = viewType
        // the per-span width is computed but not used
        var no_items_in_span = width
        if (viewType == 1) {
            backgroundColor = Color.WHITE
            val resolveValue = TypedValue()
            context!!.theme.resolveAttribute(R.attr.textview_color_focus, resolveValue, true)
            // Only a colour-typed value is taken as a colour, and a dimension or other type falls
            // back to white. Example: an attribute set to #FF0000 resolves with type
            // TYPE_INT_COLOR_RGB8 and data 0xFFFF0000.
            if (resolveValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && resolveValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                iconColor = resolveValue.data;
            } else {
                iconColor = Color.WHITE;
            }

            inflater = LayoutInflater.from(context)
            // Example: a width of 900 with 2 items gives 450, and with 5 items the divisor caps at
            // 3, giving 300. An empty list or a width of zero or less leaves the width unchanged,
            // so there is no division by zero.
            if (no_items_in_span > 0 && this.moduleList!!.size > 0) {
                if (this.moduleList!!.size < 3) no_items_in_span =
                    no_items_in_span / this.moduleList!!.size else no_items_in_span =
                    no_items_in_span / 3
            }
        } else {
            backgroundColor = Color.WHITE
            iconColor = Color.parseColor(UiHelper.getButtonColor())
            inflater = LayoutInflater.from(context)
            val resolveValue = TypedValue()
            context!!.theme.resolveAttribute(R.attr.textview_color_focus, resolveValue, true)
            if (resolveValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && resolveValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                iconColor = resolveValue.data
            } else {
                iconColor = Color.WHITE
            }

            if (no_items_in_span > 0 && this.moduleList!!.size > 0) {
                if (this.moduleList!!.size < 3) no_items_in_span =
                    no_items_in_span / this.moduleList!!.size else no_items_in_span =
                    no_items_in_span / 3
            }
        }
    }

    /**
     * Both branches return the list size, so the count is the same in every mode.
     */
    override fun getItemCount(): Int {
        var size = 0
        when (viewType) {
            0 -> if (moduleList != null) size = moduleList!!.size
            else -> if (moduleList != null) size = moduleList!!.size
        }
        return size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val contentHolder = holder as ContentBinding
                val items = moduleList.get(position) as NotificationType
                val itemView = contentHolder.binding
                val adapterColor = contentHolder.adapter.backgroundColor
                if (adapterColor != Color.WHITE) {
                    val containerView = itemView.container
                    containerView.setBackgroundColor(adapterColor)
                }
                val title = itemView.title
                title.setText(items.label)
                // -1 marks an item without an icon; otherwise priority is a string resource id,
                // and its text is shown in the styled round icon view.
                if (items.priority != -1) {
                    val icon = itemView.icon
                    AppUtils.styleIcon(
                        icon,
                        ResourceUtils.getDimension(R.dimen.tiny_icon_size).toInt(),
                        ResourceUtils.getDimension(R.dimen.tiny_icon_size).toInt(),
                        R.drawable.circle_background_primary,
                        tintColor = contentHolder.adapter.iconColor
                    )
                    icon.setText(contentHolder.itemView.context.getString(items.priority))
                }
                AppUtils.applyAccessibility(contentHolder.itemView)
                // A new handler is made on every bind, so the position it captures is the one this
                // row was last bound at.
                holder.itemView.setOnClickListener(
                    ViewClickHandler(
                        contentHolder.adapter,
                        items,
                        position,
                        4
                    )
                )
            }

            else -> {
                val historyFilterHolder = holder as HistoryFilterHolder
                val item = moduleList.get(position)
                val historyFilterData: HistoryFilterData = item as HistoryFilterData
                val binding = historyFilterHolder.binding
                binding.title!!.setText(historyFilterData.title)
                val adapter = historyFilterHolder.adapter
                val backgroundColor = adapter.backgroundColor
                if (backgroundColor != Color.WHITE) {
                    binding.container!!.setBackgroundColor(backgroundColor!!)
                }
                val icon = historyFilterData.icon
                // The icon view is styled and filled only when the item has a non-empty icon
                // string.
                if (AppUtils.isNotEmpty(icon)) {
                    val iconTextView = binding.icon
                    AppUtils.styleIcon(
                        iconTextView,
                        ResourceUtils.getDimension(R.dimen.tiny_icon_size).toInt(),
                        ResourceUtils.getDimension(R.dimen.tiny_icon_size).toInt(),
                        R.drawable.circle_background_primary,
                        tintColor = adapter!!.iconColor
                    )
                    iconTextView!!.setText(icon)
                }
                historyFilterHolder.itemView.setOnClickListener(
                    ViewClickHandler(
                        adapter, historyFilterData, position,
                        14
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (this.viewType) {
            // The holder class follows the adapter mode. Mode 0 gets ContentBinding, and mode 1 or
            // any other value gets HistoryFilterHolder.
            0 -> return ContentBinding(this, FaqItemBinding.inflate(inflater))
            1 -> return HistoryFilterHolder(this, FaqItemBinding.inflate(inflater))
        }
        return HistoryFilterHolder(this, FaqItemBinding.inflate(inflater))
    }
}
