package app.account.password

import android.view.View
import app.model.FormField
import app.util.AppUtils

class ProfileItemClickListener private constructor(
    private val checkRequired: Boolean,
    private val profileListItem: FormField,
    private val listener: PaymentArrangement
) : View.OnClickListener {

    // Row click: only required items whose subtitle passes the check open the editor.
    constructor(profileListItem: FormField, listener: PaymentArrangement) : this(true, profileListItem, listener)

    // Button click: always opens the editor.
    constructor(listener: PaymentArrangement, profileListItem: FormField) : this(false, profileListItem, listener)

    /**
     * Only the row path checks isRequired and that the row has a value. An optional or empty row
     * ignores taps, and nothing happens while profileClickListener is null.
     */
    override fun onClick(v: View) {
        if (checkRequired) {
            if (profileListItem.isRequired) {
                if (AppUtils.isValid(profileListItem.subTitle))
                    listener.profileClickListener?.showFieldEditor(profileListItem)
            }
        } else {
            listener.profileClickListener?.showFieldEditor(profileListItem)

        }
    }
}
