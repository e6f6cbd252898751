package app.binding

import android.view.View

/**
 * Shared by a model and several layouts, one constructor each (the others' fields stay unset): a
 * contact entry of the user's profile (KmlStyleParser.parseContactInfo: its name, the JSON it came
 * from, phone number, country and contact type) and the header included in the contact-us form
 * (FormBinding2: bind(view)).
 */
class AddressDaoHolder {
    lateinit var root: View

    // the contact entry
    var displayName: String = ""
    var json: Any? = null
    var phone: String = ""
    var country: Any? = null
    var contactType: Any? = null

    constructor()

    private constructor(root: View) {
        this.root = root
    }

    fun setPhoneNumber(phoneNumber: String) {
        phone = phoneNumber
    }

    companion object {
        /** The contact-us form's header (its root view). */
        @JvmStatic
        fun bind(view: View): AddressDaoHolder = AddressDaoHolder(view)
    }
}
