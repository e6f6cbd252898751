package app.dornetor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.dornetor.PaymentCenterBinding as DetailPanelBinding
import app.common.ChannelRole
import app.common.ChannelType
import app.util.SessionManager
import audit.AuditLogger

/**
 * Entry screen of the payment center; other payment fragments look up the tag
 * "DorneTorFragment" to decide whether they can skip loading modules.
 */
class DorneTorFragment : BaseFragment() {
    private var binding: DetailPanelBinding? = null
    val columnCount: Int = 3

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
        return DetailPanelBinding.inflate(layoutInflater, container, false).apply {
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
        // The modules are fetched for their side effects only; the callback ignores the result.
        AuditLogger.fetchModules(
            mainViewModel,
            modules
        ) {
        }

    }

}
