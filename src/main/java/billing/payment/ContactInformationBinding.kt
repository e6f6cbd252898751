package billing.payment

import android.view.View
import payments.ButtonBinding

/**
 * Views of the contact details sheet (layout dialog_contact_information): the e-mail and phone
 * fields and the button bar ([kind] is the layout's slot among the sheets that share this form).
 */
class ContactInformationBinding(
    val root: View,
    val clContainer: View,
    val eltEmailAddress: View,
    val eltPhoneNumber: View,
    val buttons: ButtonBinding,
    val kind: Int
)
