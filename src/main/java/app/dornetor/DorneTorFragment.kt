package app.dornetor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.dornetor.PaymentCenterBinding
import app.common.ChannelRole
import app.common.ChannelType
import app.help.ModuleCallback
import app.help.ModuleListAdapter
import app.language.NotificationType
import androidx.recyclerview.widget.GridLayoutManager
import androidx.fragment.app.viewModels
import app.account.fetchCurrentBillData
import app.common2.BundleUtils
import app.payment.viewmodel.PaymentViewModel
import app.util.FormDataUtils
import app.util.SessionManager
import audit.AuditLogger

/**
 * Entry screen of the payment center; other payment fragments look up the tag
 * "DorneTorFragment" to decide whether they can skip loading modules.
 */
class DorneTorFragment : BaseFragment(), ModuleCallback {
    private var binding: PaymentCenterBinding? = null
    val columnCount: Int = 3

    /** The current bill that Pay now hands on when signed in, as the menu's Pay bill does. */
    private val bills: PaymentViewModel by viewModels()

    override fun onRefresh() {
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        return createToolbarDialog(
            formatResourceStrings(2131954910, 2131954911)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return PaymentCenterBinding.inflate(layoutInflater, container, false).apply {
            binding = this
        }.root
    }

    /**
     * Reports a Billing / Make A Payment event with a freshly generated session id each time it is
     * called.
     */
    fun openBillingPage(event: String, label: String) {
        val category = "Billing"
        val action = "Make A Payment"
        val sessionId = SessionManager.generateSessionId()
        trackEvent(category, action, event, label, sessionId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        hideKeyboard()
        val modules = listOf(
            ChannelType.Billing to ChannelRole.MakePayment,
            ChannelType.Common to ChannelRole.None,
        )
        // The returned id is discarded; openBillingPage generates its own.
        SessionManager.generateSessionId()
        openBillingPage("Payment Center", "Navigate to Billing and Payment")
        // Once the modules' labels are in, the payment options fill a grid of columnCount columns.
        AuditLogger.fetchModules(
            mainViewModel,
            modules
        ) {
            val list = binding?.root ?: return@fetchModules
            val options = arrayListOf("PAY_NOW", "PAY_BY_PHONE", "PAY_BY_TEXT", "AUTO_PAY", "PAY_IN_PERSON").mapTo(ArrayList()) { NotificationType(it) }
            list.layoutManager = GridLayoutManager(requireContext(), columnCount)
            list.adapter = ModuleListAdapter(requireContext(), options, list.width, 0).also { it.itemClickListener = this }
        }
        bills.currentBillDetail.observe(viewLifecycleOwner) { bill ->
            bill.getContentIfNotHandled()?.let { fragmentCommListener?.openModule(BundleUtils.createBillBundle(it, false), "PAY_NOW") }
        }

    }

    /** A tapped option opens its screen in the payment center. */
    override fun onModuleClick(item: NotificationType) {
        val account = FormDataUtils.getCurrentAccount()
        // Signed in, Pay now first loads the current bill, which opens the payment with it (the observer in onViewCreated).
        if (item.languageTag == "PAY_NOW" && SessionManager.isLoggedIn() && account != null) {
            bills.fetchCurrentBillData(account.serviceAccountNumber)
        } else {
            fragmentCommListener?.openModule(null, item.languageTag)
        }
    }

}
