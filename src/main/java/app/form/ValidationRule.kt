/*
 * Checks one entered value for a Validator, choosing among three checks by ruleType. Type 0, built
 * from an ItemGroup, tests a number against the group's bounds, an optional odd/even flag and, for
 * bounds with letters, a letter range. Type 1 requires a selected address whenever the remember
 * checkbox is ticked. Any other type requires an account number when an address input has a
 * selection and its form condition holds. numberFilter and idFilter hold whatever objects the
 * chosen check casts them to, so a mismatched pair fails with ClassCastException inside isValid.
 */
package app.form

import app.account.model.AccountDetails
import app.account4.AddressFragment
import app.binding2.PaymentLocationBinding
import app.model3.DynamicFormData
import app.util.AppUtils
import app.util.FormDataUtils
import app.validation.Validator
import com.pelnelio.scm.application.widget.SCMCheckBox
import java.util.Locale
import java.util.regex.Pattern

class ValidationRule : Validator {
    /**
     * 0 selects the bounds check and 1 the remember check; every other value runs the account
     * check.
     */
    val ruleType: Int
    val numberFilter: Any?
    val idFilter: Any?

    constructor(message: Any?, idFilter: Any?, message1: String?, type: Int) : super(
        message1.orEmpty()
    ) {
        // Here message is stored as numberFilter and message1 becomes the error text. type must
        // match the objects given, because isValid casts them according to it.
        this.ruleType = type
        this.numberFilter = message
        this.idFilter = idFilter
    }

    constructor(message: String?, idFilter: ItemGroup?, targetIdField: String?) : super(
        message.orEmpty()
    ) {
        // Sets ruleType 0, with numberFilter holding the group and idFilter holding the parity
        // flag (E, O or empty).
        this.ruleType = 0
        this.numberFilter = idFilter
        this.idFilter = targetIdField
    }

    override fun isValid(value: String): Boolean {
        when (ruleType) {
            0 -> {
                val group = numberFilter as ItemGroup
                // If either bound is missing, this check is skipped and the value passes through
                // the final return.
                if (AppUtils.hasValue(group.lowerBound)
                    && AppUtils.hasValue(group.upperBound)
                ) {
                    // Bounds that contain letters are compared as a number followed by letters
                    val isAlphanumeric =
                        Pattern.compile("[a-zA-Z]+").matcher(group.upperBound).find()
                    // Example: lowerBound 200, upperBound 100, value 150, with no letters in
                    // upperBound. All three are read as plain integers, minNumber becomes 100 and
                    // maxNumber 200, so 150 is in range.
                    val number1: Int = if (isAlphanumeric) FormDataUtils.extractNumber(
                        AppUtils.normalizeValue(value)
                    ) else AppUtils.toIntOrDefault(0, value)
                    val maxNumber: Int = if (isAlphanumeric) FormDataUtils.extractNumber(
                        group.lowerBound
                    ) else AppUtils.toIntOrDefault(0, group.lowerBound)
                    val minNumber: Int = if (isAlphanumeric) FormDataUtils.extractNumber(
                        group.upperBound
                    ) else AppUtils.toIntOrDefault(0, group.upperBound)
                    // When the bounds have letters, the value must end with digits followed by
                    // letters. If it does not, or if number1 falls outside minNumber to maxNumber
                    // inclusive, the value fails.
                    if (isAlphanumeric && !Pattern.compile("[0-9]+[a-zA-Z]+$")
                            .matcher(value).find() || minNumber > number1 || number1 > maxNumber
                    ) {
                        return false
                    }
                    // E demands an even number and O an odd one; with any other flag, parity is
                    // not checked.
                    val checkNumber =
                        if (idFilter as String? == "E") {
                            number1 % 2 == 0
                        } else if (idFilter as String? == "O") {
                            number1 % 2 == 1
                        } else true
                    // For lettered bounds, the letter index of the value must lie between the
                    // indexes taken from upperBound and lowerBound. If either bound gives -1, this
                    // step is skipped and only parity decides.
                    if (checkNumber && isAlphanumeric) {
                        val newPattern =
                            FormDataUtils.extractLetters(value).lowercase(Locale.getDefault())
                        val input = AppUtils.letterIndex(newPattern)
                        val minChar =
                            FormDataUtils.extractLetters(group.upperBound).lowercase(Locale.getDefault())
                        val low = AppUtils.letterIndex(minChar)
                        val maxChar =
                            FormDataUtils.extractLetters(group.lowerBound).lowercase(Locale.getDefault())
                        val high = AppUtils.letterIndex(maxChar)
                        if (low > -1 && high > -1) {
                            return checkNumber && low <= input && input <= high
                        }
                    }
                    return checkNumber
                }
            }

            1 -> {
                // With the remember checkbox unticked the rule passes; when it is ticked, at least
                // one address must be selected.
                val mRemember = numberFilter as PaymentLocationBinding
                if ((mRemember.rememberCheckBox as SCMCheckBox).isChecked) {
                    val binding = idFilter as AddressFragment
                    return binding.selectedItems.isNotEmpty()
                }
            }

            else -> {
                // A null or met condition turns the check on. Then a selection with no account
                // number fails, while no selection passes.
                val condition = (numberFilter as DynamicFormData).condition
                if (condition == null || condition.isMet()) {
                    val mButton = idFilter as AddressInput
                    if (AppUtils.hasValue(mButton.getSelectedText())) {
                        val details = mButton.account
                        if (AppUtils.isNullOrEmptyValue(details?.number)) {
                            return false
                        }
                    }
                }
            }
        }
        // Every path that does not return earlier passes, including an unmet condition.
        return true
    }
}
