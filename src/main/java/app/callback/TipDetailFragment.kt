/*
 * Shows the details of one efficiency tip that arrives as JSON in the fragment arguments.
 * onViewCreated parses the tip into efficiencyTip, or navigates back when the argument has no
 * text. With a tip, it fills each field with labels and values chosen by account type, loads the
 * tip's alternate image and attaches TipClickListener to three views. getBottomSheetConfig reads
 * the same lateinit tip and checks isInitialized first, so before parsing it returns null. The
 * binding is released in onDestroyView and onDestroy.
 */
package app.callback

import com.pelnelio.scm.R

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.binding2.FormBinding
import app.format.NumberFormatter
import app.parsing.parseProgram
import app.util.SupportLinks
import app.util.UiHelper
import app.util.hasText
import app.util.hide
import app.util.show
import model2.AccountType
import model2.EfficiencyProgramData
import org.json.JSONObject
import java.text.NumberFormat
import kotlin.math.abs

class TipDetailFragment : BaseFragment() {
    private var binding: FormBinding? = null


    /**
     * Assigned only in onViewCreated, and only when the argument has text. Reading it before that
     * throws, which is why getBottomSheetConfig checks isInitialized.
     */
    lateinit var efficiencyTip: EfficiencyProgramData
    override fun initSections() {}

    override fun getBottomSheetConfig(): ToolbarConfig? {
            // A toolbar is built only when this fragment is not nested in a parent fragment and
            // has its tip; a nested fragment, or one opened without a tip, gets null.
            return if (parentFragment == null && ::efficiencyTip.isInitialized) createToolbarDialog(
                when (efficiencyTip.accountType) {
                    AccountType.EDUCATIONAL -> formatResourceStrings(
                        R.string.auth_save_this,
                        R.string.col_id_92
                    )
                    AccountType.RESIDENTIAL -> formatResourceStrings(
                        R.string.col_id_58,
                        R.string.col_id_59
                    )
                }
            )
            else null
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.common_form, container, false)
        binding = tipFormBinding(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        this.binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Get tip
        val tipJson = arguments?.getString("com.pelnelio.scm.TIP", "")
        // Parsing happens only when there is text; otherwise the fragment navigates back once the
        // fragment manager has finished opening it.
        if (tipJson.hasText()) efficiencyTip = JSONObject(tipJson!!).parseProgram() else {
            view.post { goBack() }
            // Returning here keeps the binding code below from reading an unassigned
            // efficiencyTip.
            return
        }
        // Update UI
        binding!!.run {
            // Each when is an exhaustive expression over AccountType with no else branch, so
            // adding a new account type stops these assignments from compiling until it is
            // handled.
            firstField.text = efficiencyTip.accountType.run {
                when (this) {
                    AccountType.EDUCATIONAL -> "Like"
                    AccountType.RESIDENTIAL -> formatResourceStrings(
                        R.string.credentials_recovery_passwordlabel_hint,
                        R.string.tip_like_button_default
                    )
                }
            }
            textView.text = efficiencyTip.accountType.run {
                when (this) {
                    AccountType.EDUCATIONAL -> formatResourceStrings(R.string.common_apply_month, R.string.common_apply_month_default)
                    AccountType.RESIDENTIAL -> formatResourceStrings(R.string.auth_new, R.string.auth_new_default)
                }
            }
            spinnerField.text = efficiencyTip.accountType.run {
                when (this) {
                    // Educational tips show secondToken here, while residential tips show a
                    // formatted balance instead.
                    AccountType.EDUCATIONAL -> SupportLinks.helper.run { efficiencyTip.secondToken.formatNumber() }
                    AccountType.RESIDENTIAL -> {
                        val balance = efficiencyTip.balance
                        val numberFormat: NumberFormat = NumberFormatter.getNumberFormat(2, 2)
                        // abs drops the sign before formatting. For example, a balance of -12.5 is
                        // formatted from 12.5 and then gets the " CR" suffix instead of a minus
                        // sign.
                        var amountText = SupportLinks.helper.getCurrencySymbol() + numberFormat.format(abs(balance))
                        // Negative balances are shown as credit
                        if (balance < 0.0) amountText += " CR"
                        amountText
                    }
                }
            }
            groupView.text = efficiencyTip.accountType.run {
                when (this) {
                    AccountType.EDUCATIONAL -> formatResourceStrings(R.string.auth_get_your_code, R.string.auth_get_your_code_default)
                    AccountType.RESIDENTIAL -> formatResourceStrings(R.string.col_id_67, R.string.col_id_67_default)
                }
            }
            secondField.text = efficiencyTip.accountType.run {
                when(this) {
                    // Educational tips show randomSeed in this field and residential tips show
                    // firstToken, each formatted through SupportLinks.helper.
                    AccountType.EDUCATIONAL -> SupportLinks.helper.run { efficiencyTip.randomSeed.formatNumber() }
                    AccountType.RESIDENTIAL -> SupportLinks.helper.run { efficiencyTip.firstToken.formatNumber() }
                }
            }
            switchField.text = efficiencyTip.label
            checkField.text = efficiencyTip.description
            // The header and button are toggled so that exactly one of them is visible.
            // Educational tips always show the header. Residential tips show the remove button
            // when flagged and the add header otherwise.
            when (efficiencyTip.accountType) {
                AccountType.EDUCATIONAL -> {
                    headerView.text = formatResourceStrings(
                        R.string.credentials_recovery_passwordlabel_hint,
                        R.string.credentials_recovery_passwordlabel_hint_default
                    )
                    buttonView.hide()
                    headerView.show()
                }
                AccountType.RESIDENTIAL -> {
                    headerView.text = "Add to Goal"
                    buttonView.text = "Remove from Goal"
                    UiHelper.setLocalizedText(buttonView, "", "")
                    if (efficiencyTip.flagged) {
                        buttonView.show()
                        headerView.hide()
                    } else {
                        buttonView.hide()
                        headerView.show()
                    }
                }
            }
            // The same default photo drawable is passed for both drawable parameters, and
            // thirdField is given as the progress indicator while the image loads.
            fourthField.apply {
                loadImage(
                    Uri.parse(efficiencyTip.altImageUrl),
                    R.drawable.ic_customer_photo_default,
                    R.drawable.ic_customer_photo_default,
                    progressIndicator = thirdField,
                )
            }
        }
        // Set listeners
        binding!!.run {
            // Listeners are set in a second binding block, after every field has been filled. Each
            // view gets its own kind: 0, 1 and 2.
            firstField.setOnClickListener(TipClickListener(this@TipDetailFragment, 0))
            headerView.setOnClickListener(TipClickListener(this@TipDetailFragment, 1))
            buttonView.setOnClickListener(TipClickListener(this@TipDetailFragment, 2))
        }
    }
}
