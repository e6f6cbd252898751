/*
 * Fills one screen with a formatted title and description in a card, then fits its container to
 * the window's edge-to-edge insets. onCreateView keeps the binding, onViewCreated decides when
 * setupViews may run, and onDestroy clears the binding again.
 */
package app.dornetor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.dornetor.PayInPersonBinding
import app.common.ChannelRole
import app.common.ChannelType
import app.util.AppUtils
import audit.AuditLogger

class PaymentCardFragment : BaseFragment() {
    private var binding: PayInPersonBinding? = null

    override fun onRefresh() {
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        return createToolbarDialog(
            formatResourceStrings(2131954938, 2131954939)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to container, since the fragment manager adds the returned
        // root itself. The binding is stored before root is returned so that setupViews can reach
        // the views.
        return PayInPersonBinding.inflate(inflater, container, false).apply {
            binding = this
        }.root    }

    override fun onDestroy() {
        super.onDestroy()
        // Every binding!! in setupViews depends on this field, so setup has to have run before
        // this point.
        binding = null    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no fragment tagged "DorneTorFragment", the Billing/MakePayment and Common modules
        // are fetched first, and views are set up only if the callback gets a non-null result.
        // Otherwise setup runs at once.
        if (requireActivity().supportFragmentManager.findFragmentByTag("DorneTorFragment") == null) {
            hideKeyboard()
            AuditLogger.fetchModules(
                mainViewModel,
                listOf(
                    ChannelType.Billing to ChannelRole.MakePayment,
                    ChannelType.Common to ChannelRole.None,
                )
            ) { audit ->
                if (audit != null) {
                    setupViews()
                }
            }
        } else setupViews()
    }
    internal fun setupViews() {
        val titleSpanned = formatResourceStrings(2131954940, 2131954941)
        binding!!.titleText.text = titleSpanned

        val descriptionSpanned = formatResourceStrings(2131954574, 2131954575)
        binding!!.descriptionText.text = descriptionSpanned

        binding!!.cardView.setOnClickListener {
        }

        AppUtils.applyEdgeToEdgeInsets(binding!!.container)

    }
}
