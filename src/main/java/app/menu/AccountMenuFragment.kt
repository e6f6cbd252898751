package app.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.fetchCurrentBillData
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.common2.BundleUtils
import app.parcel.ParcelUtils
import app.payment.viewmodel.PaymentViewModel
import app.stopservice.ClickDispatcher
import app.util.FormDataUtils
import app.util.ModuleRegistry
import app.util.SessionManager
import app.util.UiHelper
import com.pelnelio.scm.R
import com.pelnelio.scm.module.dashboard.view.DashboardActivity

/**
 * The dashboard's menu tab: every module the user's features and role allow, each opening its
 * module, and signing out.
 */
class AccountMenuFragment : BaseFragment(), MenuItemClickListener {

    /** The current bill that the Pay bill row hands on, as the dashboard's Pay bill does. */
    private val bills: PaymentViewModel by viewModels()

    /**
     * The modules on offer, in menu order; the same features that decide the dashboard's tabs
     * decide which appear.
     */
    fun buildMenuItems(): ArrayList<MenuItemData> {
        val ids = ArrayList<String>()
        if (ParcelUtils.containsCachedName("MyAccount")) ids.add("MENU_MY_ACCOUNT")
        if (FormDataUtils.containsCachedValue("Billing")) ids.add("BILLING")
        if (FormDataUtils.containsCachedValue("Usage") || FormDataUtils.containsCachedValue("Compare")) ids.add("USAGE")
        if (!SessionManager.isLoggedIn() || FormDataUtils.containsCachedValue("Outage")) ids.add("OUTAGE")
        if (ParcelUtils.containsCachedName("Billing.PayBill")) ids.add("PAY_BILL")
        if (ParcelUtils.containsCachedName("Notification")) ids.add("NOTIFICATION")
        if (ParcelUtils.containsCachedName("Services")) ids.add("SERVICES")
        // The Efficiency feature's in-app screens, as ModuleRegistry.getPaymentMenuItems offers ways to save for it.
        if (ParcelUtils.containsCachedName("Efficiency")) ids.addAll(listOf("WAYS_TO_SAVE", "SAVING_TIPS", "DEMAND_RESPONSE"))
        if (ParcelUtils.containsCachedName("ConnectMe")) ids.add("CONTACT_SUPPORT")
        ids.add("BILLING_PAYMENT_LOCATION")
        ids.add("URL_CHATBOT")
        ids.add("FEEDBACK")
        ids.add("APP_SETTING")
        ids.add("LEGAL")
        return ids.mapTo(ArrayList()) { MenuItemData(it, ModuleRegistry.getModuleTitle(it), ModuleRegistry.createMenuTile(it)) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_account_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rows = buildMenuItems().mapTo(ArrayList()) { MenuRowAdapter.Row(it.title, it.icon, ClickDispatcher(4, this, it)) }
        if (SessionManager.isLoggedIn()) {
            rows.add(MenuRowAdapter.Row(getString(R.string.menu_log_out), null, View.OnClickListener { logOut() }))
        }
        val list = view.findViewById<RecyclerView>(R.id.rvMenu)!!
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = MenuRowAdapter(rows)
        bills.currentBillDetail.observe(viewLifecycleOwner) { bill ->
            bill.getContentIfNotHandled()?.let { (activity as? DashboardActivity)?.showModule(BundleUtils.createBillBundle(it, true), "PAY_BILL") }
        }
    }

    /**
     * The dashboard shows its own tabs; every other module opens its screen. Pay bill first loads
     * the current bill, which opens the payment with it (the observer in onViewCreated).
     */
    override fun onItemSelected(item: MenuItemData) {
        val host = activity
        val account = FormDataUtils.getCurrentAccount()
        if (item.id == "PAY_BILL" && host is DashboardActivity && account != null) {
            bills.fetchCurrentBillData(account.serviceAccountNumber)
        } else if (host is DashboardActivity) {
            host.showModule(null, item.id)
        } else if (host != null) {
            UiHelper.startModuleActivity(host, item.id, null)
        }
    }

    /** Ends the session on the server and opens log-in (UiHelper's log-out). */
    private fun logOut() {
        activity?.let { UiHelper.logout(it) }
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        return createToolbarDialog(ModuleRegistry.getModuleTitle("MENU"))
    }
}
