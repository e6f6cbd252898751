package app.base

import app.adapter.AdapterDelegates
import androidx.fragment.app.FragmentManager

object PaymentMethodListBuilder {

    @JvmStatic
    fun newInstance(
        title: String,
        itemModel: ArrayList<Any>,
        itemL: AdapterDelegates,
        itemSelectList: AccessControl?
    ) = BaseDialog(title, itemModel, itemL, itemSelectList).apply {
        // Arguments stay null; all state travels through the constructor.
        arguments = null
    }

    /** [newInstance] for the pickers that pass their rows as a typed list and any listener. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun build(heading: String, items: ArrayList<*>, delegates: AdapterDelegates, presenter: Any?) =
        newInstance(heading, items as ArrayList<Any>, delegates, presenter as? AccessControl)

    /** [build] under the name the AutoPay step uses (PaymentMethodClickListener). */
    @JvmStatic
    fun create(heading: String, items: ArrayList<*>, delegates: AdapterDelegates, presenter: Any?) =
        build(heading, items, delegates, presenter)

    @JvmStatic
    fun show(
        childFragmentManager: FragmentManager,
        bottomSheet: BaseDialog
    ) {
        // The tag check stops a second sheet from stacking while one is already added.
        val fragment =
            childFragmentManager.findFragmentByTag("ItemSelectionBottomSheetFragment")
        if (fragment != null && fragment.isAdded) {
            // Fragment is already added.
            return
        }
        bottomSheet.e0(childFragmentManager, "ItemSelectionBottomSheetFragment")
    }
}
