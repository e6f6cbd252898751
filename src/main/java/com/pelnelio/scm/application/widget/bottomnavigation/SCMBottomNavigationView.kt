/*
 * A bar that creates one NavItemView per NavItemData, gives each the same width, and tracks the
 * checked item. setMenuItems clears all state and calls rebuildItems. rebuildItems creates the
 * views, maps each itemId to both its data and its view, and records the checked item.
 * onSizeChanged recomputes the width per item, and updateCellWidths applies it to the existing
 * views. setSelected moves the checked state between views by id, and every click goes to one
 * shared ActionClickListener.
 */
package com.pelnelio.scm.application.widget.bottomnavigation

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.navigation.ItemSelectionListener
import app.navigation.NavItemData
import app.navigation.NavItemView
import app.usage.overview.ActionClickListener
import com.pelnelio.scm.application.GlobalAccess
import java.util.concurrent.ConcurrentHashMap
import ui.layout.LayoutChangeListener

class SCMBottomNavigationView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    var selectedItem: NavItemData? = null

    /**
     * A single listener instance is shared by all item views; each view's tag carries its itemId
     * to tell them apart.
     */
    private val itemClickListener = ActionClickListener(this@SCMBottomNavigationView, 3)

    companion object {

        const val NO_INDEX = 0
    }

    internal var itemSelectionListener: ItemSelectionListener? = null
    /**
     * The width in pixels given to every item view; it stays 0 until a measured width exists.
     */
    private var cellWidth = 0

    private var columnCount = 1

    private val menuItems = ArrayList<NavItemData>()

    fun getMenuItems(): ArrayList<NavItemData> = menuItems

    fun getItemSelectionListener(): ItemSelectionListener? = itemSelectionListener

    /**
     * Both maps are keyed by itemId and are filled and cleared together, so a lookup in one
     * matches the other.
     */
    internal val itemsById = ConcurrentHashMap<String, NavItemData>()

    internal val buttonsById = ConcurrentHashMap<String, NavItemView>()

    private fun setCellWidth(button: View) {
        val params = button.layoutParams
        // Setting the params asks for a layout, whose listener calls here again: set only a new width.
        if (params.width == cellWidth) return
        params.width = cellWidth
        button.layoutParams = params
    }

    fun updateCellWidths() {
        for (item in buttonsById.values) setCellWidth(item)
    }

    fun rebuildItems() {
        // With no items, columnCount keeps its last value (1 at start), so the division below
        // never divides by zero.
        if (menuItems.size > 0 ) columnCount = menuItems.size

        // For example, a measured width of 1080 with 4 items gives 270 px each. Before the first
        // measure, measuredWidth is 0, so widths stay 0 until onSizeChanged runs.
        cellWidth = measuredWidth / columnCount

        removeAllViews()

        val num = menuItems.size
        for (ix in 0 until num) {
            val m = menuItems[ix]

            val newItem = NavItemView(context)

            // The MATCH_PARENT width is only temporary; setCellWidth at the end of the loop
            // replaces it with cellWidth.
            newItem.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

            newItem.itemData = m

            newItem.setCheckable(true)
            newItem.setEnabled(true)

            newItem.setChecked(m.checked)

            newItem.setIcon(m.icon)
            newItem.setTitle(m.label)

            val id = m.itemId
            newItem.tag = id

            // If several items are checked, the last one wins as selectedItem.
            if (m.checked) {
                selectedItem = m
            }

            newItem.setOnClickListener(itemClickListener)

            addView(newItem)

            itemsById[id] = m
            buttonsById[id] = newItem

            setCellWidth(newItem)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // requires the application instance
        GlobalAccess.instance!!
        // This repeats the rebuildItems width math but resizes the existing views instead of
        // recreating them.
        if (menuItems.size > 0 ) columnCount = menuItems.size

        cellWidth = measuredWidth / columnCount

        updateCellWidths()
    }

    fun setItemSelectionListener(listener: ItemSelectionListener?) {
        itemSelectionListener = listener
    }

    fun setMenuItems(items: ArrayList<NavItemData>) {
        menuItems.clear()
        itemsById.clear()
        buttonsById.clear()
        // Resetting this lets rebuildItems take the selection from the new items' checked flags.
        selectedItem = null
        menuItems.addAll(items)
        rebuildItems()
    }

    init {

        val a = LayoutInflater.from(context)

        val themeColorAccent = TypedValue()
        context.theme.resolveAttribute(2130969632, themeColorAccent, true)
        // The resolved value is used only when it is a color int; otherwise the background is
        // white.
        val colorPrimary = if (themeColorAccent.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) themeColorAccent.data else Color.WHITE
        background = ColorDrawable(colorPrimary)
        elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt().toFloat()

        gravity = Gravity.CENTER_VERTICAL

        // menuItems is still empty here, so no items are added; they appear once setMenuItems is
        // called.
        rebuildItems()
        addOnLayoutChangeListener(LayoutChangeListener(this, 1))
    }

    fun setSelected(itemId: String) {
        // An unknown id is ignored and leaves the current selection unchanged.
        buttonsById[itemId] ?: return

        selectedItem?.let { buttonsById[it.itemId]?.setChecked(false) }
        buttonsById[itemId]?.setChecked(true)
        selectedItem = itemsById[itemId]
    }
}
