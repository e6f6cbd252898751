/*
 * Shows a title glyph, an illustration and a help card, and builds the card's background drawable
 * in code from theme colours and dimension resources. As on the sibling payment screens,
 * onViewCreated runs setupViews at once when a fragment tagged "DorneTorFragment" exists.
 * Otherwise it runs only after a module fetch returns a non-null result. The binding lives from
 * onCreateView until onDestroy clears it.
 */
package app.dornetor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.binding.getAttributeColor
import app.common.ChannelRole
import app.common.ChannelType
import app.dornetor.PayByTextBinding
import app.context.CommonUtils
import resources.ResourceUtils
import app.util.AppUtils
import audit.AuditLogger

class PaymentHelpFragment : BaseFragment() {
    private var binding: PayByTextBinding? = null

    override fun onRefresh() {}
    override fun getBottomSheetConfig(): ToolbarConfig {
        return createToolbarDialog(
            formatResourceStrings(2131954932, 2131954933)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Unlike the sibling fragments, this uses the two-argument inflate overload; how it
        // attaches to container depends on PayByTextBinding.
        binding = PayByTextBinding.inflate(inflater, container)

        // The binding was assigned just above, so this !! cannot fail.
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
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
    private fun setupViews() {
        binding!!.titleIcon.text = getString(2131956395)
        binding!!.illustrationImage.setImageDrawable(
          Sb.a_2.t(requireContext(), 2131231420)
        )

        // The card background comes from a builder created with 5. Its fields are given a zero,
        // two colours resolved against this fragment's context and two dimension resources, and
        // b() then yields the drawable set on helpCard.
        val helpCardBuilder = p1.b_2(5)
        helpCardBuilder.b.a = 0
        helpCardBuilder.b.Q = requireContext().getAttributeColor(2130968680)
        helpCardBuilder.d(ResourceUtils.getDimension(2131165305).toInt())
        // Unlike the dimension just above, which goes through ResourceUtils, this one is read
        // through the application context's resources.
        helpCardBuilder.b.S =
            CommonUtils.getAppContext().resources.getDimension(2131165798).toInt()
        helpCardBuilder.b.T = requireContext().getAttributeColor(2130969807)
        binding!!.helpCard.background = helpCardBuilder.b()

        binding!!.titleText.text = formatResourceStrings(2131954936, 2131954937)
        binding!!.descriptionText.text = formatResourceStrings(2131954934, 2131954935)

        binding!!.helpCard.setOnClickListener {
        }

        AppUtils.applyEdgeToEdgeInsets(binding!!.container)
    }
}
