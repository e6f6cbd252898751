package app.binding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.ScrollView
import com.pelnelio.scm.R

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

    // the two-factor settings screen (SettingsFragment): its action row (bind) and the whole screen
    var included: Any? = null
    var primaryView: View? = null
    var secondaryView: View? = null
    var learnMore: View? = null

    /** The screen's toggle (the switch whose state the preference update sends). */
    val second: View? get() = secondaryView

    constructor()

    /** The two-factor settings screen: its action row, the switch, the description and the link. */
    constructor(root: ScrollView, included: AddressDaoHolder, toggle: View, description: View, learnMore: View) {
        this.root = root
        this.included = included
        this.secondaryView = toggle
        this.primaryView = description
        this.learnMore = learnMore
    }

    // an account card of app.help.MultiTypeAdapter (pg_acct_card): its details and its two texts
    var detailContainer: View? = null
    var titleView: View? = null
    var subtitleView: View? = null

    /** An account card (pg_acct_card): the details container, the account number and the serial number. */
    constructor(root: ConstraintLayout, detailContainer: View, titleView: View, subtitleView: View) {
        this.root = root
        this.detailContainer = detailContainer
        this.titleView = titleView
        this.subtitleView = subtitleView
    }

    private constructor(root: View) {
        this.root = root
        // an action row's two buttons (absent from the contact-us header)
        primaryView = root.findViewById(R.id.btnSave)
        secondaryView = root.findViewById(R.id.btnCancel)
    }

    fun setPhoneNumber(phoneNumber: String) {
        phone = phoneNumber
    }

    companion object {
        /** The contact-us form's header (its root view). */
        @JvmStatic
        fun bind(view: View): AddressDaoHolder = AddressDaoHolder(view)

        /** A form group's trailer (FaqItemBinding.inflateFormGroup): its root, with an action row's buttons when it holds them. */
        @JvmStatic
        fun bindAlt(view: View): AddressDaoHolder = bind(view)
    }
}
