package billing.payment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseBottomSheetDialogFragment
import app.binding.AddressStore
import app.context.AppContextProvider
import app.help.ModuleCallback
import app.language.NotificationType
import app.ui.tasks.ActionRunnable
import app.util.AppUtils
import app.util.LabelUtils
import com.pelnelio.scm.R

/**
 * Bottom sheet dialog displaying available programs in a grid layout.
 *
 * @see BillingFragment
 */
class ProgramsBottomSheetFragment : BaseBottomSheetDialogFragment(), ModuleCallback {

    /** ViewBinding instance for the dialog content view. */
    var binding: AddressStore? = null

    /** Listener that receives the callback when the dialog is dismissed. */
    var listener: BillingFragment? = null

    /** Number of columns in the grid layout. */
    val spanCount = 3

    override fun getTitle(): String = LabelUtils.getModuleTitle("BILLING_PROGRAMS")

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Parent fragment is checked first, then the host context; otherwise listener stays null
        // and no pending module opens.
        if (parentFragment is BillingFragment) {
            listener = parentFragment as BillingFragment
        } else if ((context as Any) is BillingFragment) {
            listener = (context as Any) as BillingFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AddressStore.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /** A tapped tile opens its module in the billing tabs (the programs tab stays selected) and closes the sheet. */
    override fun onModuleClick(item: NotificationType) {
        listener?.run {
            pendingModule = null
            openModule(null, item.moduleId)
        }
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Called before the superclass so the parent is notified while this fragment still holds
        // its listener.
        listener?.openPendingModule()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppUtils.applyWindowInsets(binding!!.clContainer)
        binding!!.recyclerView.apply {
            setHasFixedSize(false)
            // Items are laid out in spanCount columns, three per row.
            layoutManager = GridLayoutManager(requireContext(), spanCount)
            itemAnimator = DefaultItemAnimator()
        }

        // Reads the padding dimension; the value is not used
        AppContextProvider.get()
            .resources
            .getDimension(R.dimen.padding_10)

        // Set here because the dialog exists by onViewCreated; cancel and dismiss both notify the
        // parent.
        dialog?.setOnCancelListener(ProgramsCancelListener(this))

        // Deferred work on the list, run through its message queue
        val postBinding = binding!!
        (postBinding.recyclerView as RecyclerView).post(ActionRunnable(4, postBinding, this))
    }
}
