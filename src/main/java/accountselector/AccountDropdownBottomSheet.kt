/*
 * Shows a bottom sheet listing the customer's accounts for selection. The host supplies the
 * accounts and receives events through AccountDropdownCallback, which is found in onAttach and
 * released in onDetach. newInstance packs a style and a title into arguments, and onCreate unpacks
 * them. onCreateView binds the layout's RecyclerView, then onViewCreated copies the accounts, puts
 * the selected one first and attaches an adapter that draws the rows in the chosen style.
 * Dismissing the sheet reports back through the callback.
 */
package accountselector

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attachment.ui.DelegatingHandler
import app.base.BaseBottomSheetDialogFragment
import app.binding2.ListItemBinding
import app.module.adapter.AccountSelectionModuleData
import app.module.adapter.ModuleAdapterDelegate
import app.registration.ui.FieldAdapter
import app.util.AppUtils
import app.account2.CustomerAccount
import resources.ResourceUtils
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import app.views.ViewFinder
import ui.decoration.SpacingItemDecoration
import app.adapter.AdapterDelegates

class AccountDropdownBottomSheet : BaseBottomSheetDialogFragment() {
    /**
     * Set only while attached, and every use checks it for null, so events before onAttach or
     * after onDetach go nowhere.
     */
    var callback: AccountDropdownCallback? = null

    var selectedAccount: CustomerAccount? = null
    var binding: ListItemBinding? = null
    /**
     * Rebuilt from the callback on each onViewCreated, with the selected account moved to index 0.
     */
    val accounts = ArrayList<CustomerAccount>()
    @JvmField
    var title = ""
    var style: DropdownStyle = DropdownStyle.DASHBOARD_MODULE_ACCOUNT_BOTTOMSHEET
    val adapterListener = DelegatingHandler(this, 6)

    override fun getTitle(): String = title

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        // The parent fragment wins over the host context. If neither implements the callback, it
        // stays null and onViewCreated leaves the list without an adapter.
        if (parent is AccountDropdownCallback) {
            callback = parent
        } else if (context is AccountDropdownCallback) {
            callback = context
        }
    }

    /**
     * A cancel is always followed by a dismiss, which notifies the callback once.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val values = DropdownStyle.values()
        // The style argument indexes DropdownStyle.values(); an index outside that range throws,
        // and a missing one falls back to the first value.
        val styleIndex = arguments?.getInt("EXTRA_DROPDOWN_STYLE") ?: 0
        style = values[styleIndex]
        // Bundle.getString returns the formatted default only when the key is absent, and the
        // elvis gives the same default when the arguments bundle is null.
        title = arguments?.getString(
            "EXTRA_PAGE_TITLE",
            getFormattedString(R.string.DASHBOARD_SELECT_ACCOUNTS_TOOLTIP, R.string.DASHBOARD_SELECT_ACCOUNT)
        ) ?: getFormattedString(R.string.DASHBOARD_SELECT_ACCOUNTS_TOOLTIP, R.string.DASHBOARD_SELECT_ACCOUNT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.accountdropdown_signin_bottomsheet, container, false) as LinearLayout
        val listView = ViewFinder.findChildViewById(root, R.id.listView) as RecyclerView?
        if (listView == null) {
            // Fails at inflation and names the missing ID, so the binding never holds a null list.
            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.listView)))
        } else {
            binding = ListItemBinding(root, root, listView)
            return root
        }
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val cb = callback
        if (cb != null) {
            cb.onDismissed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cb = callback
        if (cb != null) {
            cb.onViewReady()
        }
        // Relies on onCreateView having set the binding, which onDestroy clears.
        val bindingRef = binding!!
        AppUtils.applyWindowInsets(bindingRef.layoutContainer)
        val cb2 = callback
        if (cb2 != null) {
            val accountList = accounts
            accountList.clear()
            accountList.addAll(cb2.getAccountList())
            val selected = cb2.getSelectedAccount()
            selectedAccount = selected
            if (selected != null) {
                // Example: accounts A, B and C with B selected and matched by service account
                // number. removeIf leaves A, C and the insert gives B, A, C. A selected account
                // that is absent from the list is still added in front.
                accountList.removeIf { it.getServiceAccountNumber() == selected.getServiceAccountNumber() }
                accountList.add(0, selected)
            }
            val recycler = binding!!.listView
            recycler.setHasFixedSize(true)
            recycler.layoutManager = LinearLayoutManager(recycler.context)
            val app = GlobalAccess.instance
            recycler.addItemDecoration(SpacingItemDecoration(ResourceUtils.getDimension(R.dimen.spacing_item_decoration).toInt(), 1))
            val data = ArrayList<AccountSelectionModuleData>()
            // One wrapper per account, in list order, so adapter positions follow the accounts
            // list.
            for (account in accountList) {
                val item = AccountSelectionModuleData()
                item.data = account
                data.add(item)
            }
            val bindingView = binding!!
            val delegates = AdapterDelegates()
            // Registers ModuleAdapterDelegate under view type 1 as the only delegate, built with
            // the shared adapterListener and the style read in onCreate.
            delegates.addDelegate(1, ModuleAdapterDelegate(adapterListener, style))
            val adapter = FieldAdapter(data, delegates)
            bindingView.listView.adapter = adapter
        }
    }

    companion object {
        /** A sheet in [style] under [title]: the arguments onCreate reads. */
        @JvmStatic
        fun newInstance(style: DropdownStyle, title: String): AccountDropdownBottomSheet =
            AccountDropdownBottomSheet().apply {
                arguments = Bundle().apply {
                    // Stores the enum ordinal, which onCreate maps back through
                    // DropdownStyle.values(). Reordering the enum constants changes what a stored
                    // index means.
                    putInt("EXTRA_DROPDOWN_STYLE", style.ordinal)
                    putString("EXTRA_PAGE_TITLE", title)
                }
            }
    }
}
