package app.stopservice

import android.view.View
import android.widget.Button
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R

/**
 * Binding of fragment_service_account (ServiceAccountFragment): the account number, phone and last
 * four SSN digit fields and the Submit / Back bar ([fourth]).
 */
class ServiceAccountBinding(
    val root: View,
    val eltServiceAccountNumber: TextInputLayout,
    val eltPhoneNumber: TextInputLayout,
    val eltSSNNumber: TextInputLayout,
    val fourth: Buttons
) {
    class Buttons(val btnSubmit: Button, val btnBack: Button)

    companion object {
        @JvmStatic
        fun bind(view: View): ServiceAccountBinding = ServiceAccountBinding(
            view,
            view.findViewById(R.id.eltServiceAccountNumber)!!,
            view.findViewById(R.id.eltPhoneNumber)!!,
            view.findViewById(R.id.eltSSNNumber)!!,
            Buttons(view.findViewById(R.id.btnSubmit)!!, view.findViewById(R.id.btnBack)!!)
        )
    }
}
