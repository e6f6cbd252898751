package app.payment

import com.pelnelio.scm.R

/**
 * Bank account (ACH) type of a bank payment method; code is the number the payment service sends
 * and receives, labelRes and secondaryLabelRes the label key and its fallback text.
 */
enum class AchType(val code: Int, val labelRes: Int, val secondaryLabelRes: Int) {
    PERSONAL_CHECKING(1, R.string.lbl_ach_personal_checking, R.string.str_ach_personal_checking),
    PERSONAL_SAVING(2, R.string.lbl_ach_personal_saving, R.string.str_ach_personal_saving),
    BUSINESS_CHECKING(3, R.string.lbl_ach_business_checking, R.string.str_ach_business_checking),
    BUSINESS_SAVING(4, R.string.lbl_ach_business_saving, R.string.str_ach_business_saving);

    val value: Int get() = code

    companion object {
        /** The type with this code, or null for an unknown code (such as the -1 of a null type). */
        @JvmStatic
        fun fromCode(code: Int): AchType? = values().firstOrNull { it.code == code }

        /** The type with this value; an unknown value gives the personal checking type. */
        @JvmStatic
        fun fromValue(value: Int): AchType = fromCode(value) ?: PERSONAL_CHECKING
    }
}
