/*
 * Lays out a screen of formatted texts, including a two-paragraph body and a link drawn in the
 * app's button colour. The texts sit over two background drawables built in code, one for
 * cardLayout and one for rootLayout. setupViews runs immediately when a fragment tagged
 * "DorneTorFragment" is present. Otherwise it runs only after a module fetch yields a non-null
 * result. The binding lives from onCreateView until onDestroy.
 */
package app.dornetor

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.binding.getAttributeColor
import app.common.ChannelRole
import app.common.ChannelType
import app.dornetor.PayByPhoneBinding
import app.util.AppUtils
import app.util.UiHelper.getButtonColor
import app.util.UiHelper.getDimensionPixelSize
import app.binding.resolveThemeAttribute
import audit.AuditLogger

class PaymentMenuFragment : BaseFragment() {
    private var binding: PayByPhoneBinding? = null
    override fun onRefresh() {
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        return createToolbarDialog(formatResourceStrings(2131954920, 2131954923))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return PayByPhoneBinding.inflate(inflater, container, false).apply {
            binding = this
        }.root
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
        // Both backgrounds go through the same builder steps with the same two dimensions and
        // differ only in their colours. This one resolves its colours with resolveThemeAttribute,
        // while the rootLayout one uses getAttributeColor.
        val footerBuilder = p1.b_2(5)
        footerBuilder.b.a = 0
        footerBuilder.b.Q = requireContext().resolveThemeAttribute(2130969286)
        footerBuilder.d(getDimensionPixelSize(2131165305))
        footerBuilder.b.S = getDimensionPixelSize(2131165798)
        footerBuilder.b.T = requireContext().resolveThemeAttribute(2130968790)
        val backgroundDrawableFooter = footerBuilder.b()

        binding!!.cardLayout.background = backgroundDrawableFooter
        val surfaceBuilder = p1.b_2(5)
        surfaceBuilder.b.a = 0
        surfaceBuilder.b.Q = requireContext().getAttributeColor(2130969800)
        surfaceBuilder.d(getDimensionPixelSize(2131165305))
        surfaceBuilder.b.S = getDimensionPixelSize(2131165798)
        surfaceBuilder.b.T = requireContext().getAttributeColor(2130968790)
        val backgroundDrawable = surfaceBuilder.b()

        binding!!.rootLayout.background = backgroundDrawable

    // Two formatted strings joined by a blank line, so the body reads as two paragraphs in one
    // view.
    binding!!.bodyText.text =
        "${formatResourceStrings(2131954928, 2131954929)}\n\n${formatResourceStrings(2131954921, 2131954922)}"

    binding!!.titleText.text = formatResourceStrings(
        2131953573,
        2131953574
    )

    binding!!.amountLayout.text = formatResourceStrings(
        2131954912,
        2131954913
    )

    binding!!.footerText.text = formatResourceStrings(
        2131954926,
        2131954927
    )

    binding!!.linkText.text = AppUtils.formatLinkText(
        formatResourceStrings(
            2131954918,
            2131954919
        )
    )

    // Color.parseColor throws IllegalArgumentException when given a string it cannot parse. That
    // would stop setupViews before the link setup and the insets are applied.
    binding!!.linkText.setTextColor(Color.parseColor(getButtonColor()))
    AppUtils.setupLinkText(binding!!.linkText)
    binding!!.linkText.setOnClickListener {
    }

    // Insets come last, after every background, text and listener is in place.
    AppUtils.applyEdgeToEdgeInsets(binding!!.container)

    }
}
