package app.base

import adapters.AdapterDelegates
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
