package app.menu2

import com.pelnelio.scm.R

import resources.ResourceUtils
import app.lazy.LazyValue
import app.adapter.AdapterDelegates
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.adapterdelegate.DelegatedAdapter
import app.registration.ui.FieldAdapter
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A popup menu anchored to [anchorView]: t(entries) fills it, b hears the chosen entry and
 * ItemPopup.u(popup) shows it; a choice closes it.
 */
class ItemPopup(val context: Context, val anchorView: View)
{
    var cardView: CardView?=null
    var headerText: TextView?=null
    var recyclerView: RecyclerView?=null


    var popupWindow: PopupWindow? = null

    val margin = ResourceUtils.getDimension(R.dimen.gap_xl)

    var gravity = Gravity.END
    val items = ArrayList<SCMMenuItem>()
    var itemCallback: ListFragment?= null
   private val title = ""
   var selectedIndex = 0

    var dismissListener: PopupWindow.OnDismissListener? = null
   /**
    * Each is read from its ModuleFactory lambda once, on first access, and then kept.
    */
   private val smallIconSize by LazyValue<Any> { ModuleFactory.smallIconSize.invoke() }
   private val largeIconSize by LazyValue<Any> { ModuleFactory.largeIconSize.invoke() }

    /** The entries as given to t, in menu order. */
    private val entries = ArrayList<MenuItem2>()

    /** The listener of the chosen entry. */
    var b: ListFragment?
        get() = itemCallback
        set(value) { itemCallback = value }

    /** The menu's entries. */
    fun t(list: List<MenuItem2>) {
        entries.clear()
        entries.addAll(list)
        items.clear()
        for (entry in list) items.add(SCMMenuItem(entry.action, entry.title, entry.iconText))
    }

    /** The entry at [position] was chosen: the menu closes and the listener hears it. */
    fun select(position: Int) {
        dismiss()
        entries.getOrNull(position)?.let { itemCallback?.onItemSelected(it) }
    }

    /** Shows the entries in a card under the anchor, at [gravity]. */
    fun show() {
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        recyclerView = list
        val card = CardView(context).apply {
            radius = (8 * context.resources.displayMetrics.density)
            cardElevation = (4 * context.resources.displayMetrics.density)
            addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        cardView = card
        updateAdapter()
        popupWindow = PopupWindow(card, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setOnDismissListener(dismissListener)
            showAsDropDown(anchorView, 0, 0, gravity)
        }
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    companion object {
        /** Shows [popup]. */
        @JvmStatic
        fun u(popup: ItemPopup) = popup.show()
    }



    /**
     * Reports false until a popup window has been created.
     */
    fun isPopupShowing() = popupWindow?.isShowing ?: false

    /**
     * Builds a new adapter from items on every call, so later edits to items appear only after
     * calling again. When recyclerView is null, nothing is shown.
     */
    fun updateAdapter() {
        val data = ArrayList<ModuleData>()
        for (i in items) {
            data.add(ModuleData(i))
        }
        recyclerView?.run {

            val delegates = AdapterDelegates()
            // Rows use view type 1; the row binder reports the tapped row back to this popup.
            val rows = ModuleFactory.moduleFactory.invoke() as UsageChartHost
            rows.popup = this@ItemPopup
            delegates.addDelegate(1, DelegatedAdapter(rows))

            adapter = FieldAdapter(data, delegates)
        }

    }





}
