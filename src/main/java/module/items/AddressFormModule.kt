/*
 * Supplies a verified address row's form logic: bindViews finds the verify button, address edit
 * text and default radio button, wraps them in a CheckboxBinding and attaches one FormField to the
 * edit text. Callers must run bindViews before reading binding or streetNumberField.
 */
package module.items

import android.view.View
import android.widget.LinearLayout
import app.base.BaseFragment
import app.view.findView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import app.binding.CheckboxBinding
import app.font.FormField

/**
 * Each row holder has its own instance; bindViews fills binding and streetNumberField from the
 * row's views before each bind.
 */
class AddressFormModule : BaseFragment() {
    // view binding and validation field
    var binding: CheckboxBinding? = null
    /**
     * Both properties stay null until bindViews runs, and callers dereference binding with !!.
     */
    var streetNumberField: FormField? = null

    fun bindViews(itemView: View) {
        itemView.apply {
            // define view hierarchy
            val btnVerify = findView<SCMButton>(R.id.btnVerify)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.btnVerify))
            val etAddressInfo = findView<ExSCMEditText>(R.id.etAddressInfo)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.etAddressInfo))
            val rbDefault = findView<SCMRadioButton>(R.id.rbDefault)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.rbDefault))
            // Casting the row view to LinearLayout throws ClassCastException if the layout root is
            // another view type.
            val root = this as LinearLayout
            // define view hierarchy end
            binding = CheckboxBinding(btnVerify, etAddressInfo, rbDefault)
            // The FormField is cached on the edit text under the blockAFree tag, so rebinding the
            // same, possibly recycled, row view reuses it; only the first bind creates one and
            // stores it.
            val formField = etAddressInfo.getTag(R.id.blockAFree) as? FormField
            streetNumberField = formField ?: run {
                FormField(this.context, binding!!.tertiary as ExSCMEditText).also { tst ->
                    (binding!!.tertiary as ExSCMEditText).setTag(R.id.blockAFree, tst)
                }
            }
        }
    }
}
