package app.menu2

import resources.ResourceUtils
import delegate.LazyValue
import adapter.AdapterDelegates
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.adapterdelegate.DelegatedAdapter
import app.registration.ui.FieldAdapter

class ItemPopup(val context: Context, val anchorView: View)
{
    var cardView: CardView?=null
    var headerText: TextView?=null
    var recyclerView: RecyclerView?=null


    private var popupWindow: PopupWindow? = null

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
   private val smallIconSize by  LazyValue(ModuleFactory.smallIconSize)
   private val largeIconSize by LazyValue(ModuleFactory.largeIconSize)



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
            // Rows use view type 1. itemCallback may still be null when this runs.
            delegates.addDelegate(1, DelegatedAdapter(itemCallback))

            adapter = FieldAdapter(data, delegates)
        }

    }





}
