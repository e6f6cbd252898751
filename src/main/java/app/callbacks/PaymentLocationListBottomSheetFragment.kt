/*
 * Shows the owner's filtered payment locations as a full-screen bottom sheet list that can't be
 * dismissed by the user. onAttach finds the owning PaymentLocationsFragment, and onCreateView
 * inflates the layout into a StepChangeListener binding. onViewCreated then takes the owner's list
 * and selection, configures the RecyclerView and wraps each Store in ModuleData for a
 * FieldAdapter. A scroll listener shows the drop shadow once the list has moved off its first
 * item.
 */
package app.callbacks

import com.pelnelio.scm.R

import app.adapter.AdapterDelegates
import app.adapter.AdapterDelegate
import app.base.BaseBottomSheetDialogFragment
import app.base.BottomSheetShowListener
import app.base.DispatchLambda
import app.binding.StepChangeListener
import app.lazy.LazyValue
import app.modules.ModuleData
import app.payment.model.Store
import app.registration.ui.FieldAdapter
import resources.ResourceUtils
import ui.decoration.SpacingItemDecoration
import ui.decoration.ThemedDividerDecoration
import app.util.AppUtils
import app.util.AppUtils.formatCount
import app.util.SessionManager

import com.google.android.material.bottomsheet.BottomSheetDialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class PaymentLocationListBottomSheetFragment : BaseBottomSheetDialogFragment() {

    var callback: PaymentLocationsFragment? = null
    /**
     * Taken from the owner in onViewCreated. It stays null when no owner was found, which leaves
     * the list without an adapter and builds the title count from null.
     */
    var locations: ArrayList<Store>? = null
    var selectedLocation: Store? = null
    var binding: StepChangeListener? = null
    /**
     * Its value is cast to AdapterDelegate and registered for item view type 1, so it must yield
     * an AdapterDelegate or onViewCreated throws.
     */
    val lazyItemFactory = LazyValue(DispatchLambda(this, 12))

    override fun getTitle(): String {
        // The title text depends on login state and is followed by the location count from
        // formatCount in parentheses.
        return "${ if (SessionManager.isLoggedIn()) getFormattedString(2131953056, 2131953057) else getFormattedString(2131954958, 2131954959) } (${formatCount(locations?.size)})"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The dialog from the base class must be a BottomSheetDialog, otherwise this cast throws.
            setOnShowListener(BottomSheetShowListener(this as BottomSheetDialog, 2))
        }
    }

    override val isCustomLayout: Boolean
        get() = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked first; the context check is the only other way to set
        // callback, and callback stays null if neither matches.
        if (parentFragment is PaymentLocationsFragment) {
            callback = parentFragment as PaymentLocationsFragment
        } else {
            val host: Any = context
            if (host is PaymentLocationsFragment) {
                callback = host
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTheme(R.style.SCMDialogThemeFullScreen)
    }

    override fun onDestroy() {
        // Cleared only in onDestroy, so the view references stay held between onDestroyView and
        // onDestroy.
        binding = null
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_payment_locations_list, container, false) as LinearLayout
        val shadow = root.requireChild<View>(R.id.iv_drop_shadow)
        val recyclerView = root.requireChild<RecyclerView>(R.id.rv_locations_list)
        root.requireChild<View>(2131364119)
        // The root is passed twice; later code reads clContainer, recyclerView and ivDropShadow
        // from this object.
        binding = StepChangeListener(root, root, shadow, recyclerView, 17)
        return root
    }

    override fun onStart() {
        super.onStart()
        // With both turned off, neither an outside tap nor back dismisses the sheet; it closes
        // only from code.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.let { b ->
            AppUtils.setupContainer(b.clContainer)

            locations?.clear()
            // Reread on each view creation, so the sheet reflects the owner's filter at the time
            // it is shown.
            locations = callback?.filteredLocations
            selectedLocation = callback?.selectedPaymentLocation

            b.recyclerView.apply {
                this.layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()

                val margin = ResourceUtils.getDimension(R.dimen.drawer_icon_margin).toInt()
                addItemDecoration(SpacingItemDecoration(margin, 1))
                addItemDecoration(ThemedDividerDecoration(context))

                // Type 0 toggles the drop shadow from the first visible position.
                addOnScrollListener(PaymentLocationScrollListener(this@PaymentLocationListBottomSheetFragment, 0))
            }

            // Adds one ModuleData per Store in list order; with null locations no adapter is set
            // and the list stays empty.
            locations?.let {
                val moduleDataList: MutableList<ModuleData> = mutableListOf()
                for (location in it) {
                    val item = ModuleData(location)
                    moduleDataList.add(item)
                }

                val delegates = AdapterDelegates()
                delegates.addDelegate(1, lazyItemFactory.value as AdapterDelegate)

                val adapter = FieldAdapter(moduleDataList, delegates)
                b.recyclerView.adapter = adapter
            }
        }
    }
}
