/*
 * Shows the Payment Center information screen. If a fragment tagged "DorneTorFragment" is already
 * in the activity, the views are filled at once. Otherwise the screen first fetches the
 * billing/make-payment and common modules, and leaves if that yields null. Filling sets the texts
 * and image, builds a rounded, bordered card background from theme colours and attaches the click
 * handler. The binding exists only between onCreateView and onDestroy, and setupViews dereferences
 * it with !!.
 */
package app.dornetor

import com.pelnelio.scm.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.base.ClickHandler
import app.base.ToolbarConfig
import app.common.ChannelRole
import app.common.ChannelType
import app.context.CommonUtils
import app.util.styleContainer
import audit.AuditLogger
import app.dornetor.PaymentCenterInfoBinding
import top.defaults.drawabletoolbox.DrawableBuilder
import app.util.AppUtils as DrawableUtils
import resources.ResourceUtils
import app.binding.ThemeUtils

/**
 * Fragment showing information about the Payment Center.
 */
class DorneTorFragment2 : BaseFragment() {
    private var binding: PaymentCenterInfoBinding? = null
    fun setupListeners() {}

    /**
     * The sheet's toolbar title is built from the payment center string pair.
     */
    override fun getBottomSheetConfig(): ToolbarConfig =
        createToolbarDialog(
            formatResourceStrings(
                R.string.payment_center,
                R.string.payment_center_info_label
            )
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PaymentCenterInfoBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val fragmentManager = requireActivity().supportFragmentManager
        // The tag check decides whether the module fetch is skipped.
        if (fragmentManager.findFragmentByTag("DorneTorFragment") != null) {
            setupViews()
        } else {
            hideKeyboard()
            // setupViews runs only from this callback, so the views stay empty until the fetch
            // answers.
            AuditLogger.fetchModules(
                mainViewModel,
                listOf(
                    ChannelType.Billing to ChannelRole.MakePayment,
                    ChannelType.Common to ChannelRole.None
                )
            ) { updated ->
                if (updated != null) {
                    setupViews()
                } else {
                    // When the fetch gives null, the screen is popped off the back stack instead
                    // of showing partly filled.
                    findNavController().popBackStack()
                }
            }
        }
    }

    private fun setupViews() {
        with(binding!!) {
            iconText.text = getString(R.string.ws_payment_center)
            image.setImageDrawable(
                DrawableUtils.loadDrawable(requireContext(), R.drawable.payment_center_bg)
            )
            // Fill and stroke colours come from theme attributes, so the card follows the active
            // theme. The stroke is 1sdp and the corner radius 30sdp, both truncated to whole
            // pixels by toInt.
            val builder = DrawableBuilder(5)
            builder.shape.shapeType = 0
            builder.shape.solidColor = ThemeUtils.resolveAttribute(requireContext(), R.attr.bg_primary)
            builder.setStrokeWidth(ResourceUtils.dimen(R.dimen._1sdp).toInt())
            builder.shape.cornerRadius =
                CommonUtils.getAppContext().resources.getDimension(R.dimen._30sdp).toInt()
            builder.shape.strokeColor = ThemeUtils.resolveAttribute(requireContext(), R.attr.bg_primary_light_1)
            layout.background = builder.build()

            titleText.text =
                formatResourceStrings(
                    R.string.lbl_pay_bills,
                    R.string.lbl_payment_center_to
                )

            // Two paragraphs separated by blank lines, followed by three lines each starting with
            // a bullet (U+2022). Each piece is one formatted string pair.
            bodyText.text =
                "${formatResourceStrings(R.string.lbl_save_payment_methods, R.string.conditiontypedetailed_save_payment_method)}" +
                    "\n\n${formatResourceStrings(R.string.lbl_payment_center_other, R.string.lbl_payment_center_upcoming)}" +
                    "\n\n\u2022${formatResourceStrings(R.string.lbl_add_delete, R.string.lbl_payments_history)}" +
                    "\n\u2022${formatResourceStrings(R.string.lbl_pay_for_previous, R.string.lbl_bills_history)}" +
                    "\n\u2022${formatResourceStrings(R.string.lbl_set_up_auto_pay, R.string.wsautopay_label)}"

            layout.setOnClickListener(ClickHandler(this@DorneTorFragment2, 9))
            // Inside with(binding), this is the binding, so container is the binding's view, not
            // onCreateView's parameter.
            this.container.styleContainer()
        }
    }
}
