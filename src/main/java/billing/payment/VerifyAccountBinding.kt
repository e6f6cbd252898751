package billing.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R

/**
 * Views of the guest's account check before paying a bill (layout fragment_verify_account): the
 * account number and phone fields, and the Back / Next buttons.
 */
class VerifyAccountBinding(val root: View) {
    val eltServiceAccountNumber: TextInputLayout = root.findViewById<TextInputLayout>(R.id.eltServiceAccountNumber)!!
    val eltZipCode: TextInputLayout = root.findViewById<TextInputLayout>(R.id.eltZipCode)!!
    val buttonBar = ButtonBar(root.findViewById<View>(R.id.buttonBar)!!)

    /** The step's buttons. */
    class ButtonBar(val root: View) {
        val btnPrevious: Button = root.findViewById<Button>(R.id.btnPrevious)!!
        val btnNext: Button = root.findViewById<Button>(R.id.btnNext)!!
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): VerifyAccountBinding =
            VerifyAccountBinding(inflater.inflate(R.layout.fragment_verify_account, parent, attach))
    }
}
