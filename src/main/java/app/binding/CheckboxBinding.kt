package app.binding

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout
import payments.ButtonBinding
import com.pelnelio.scm.R

/**
 * View binding shared by several layouts, one constructor per layout. The outage screen
 * (R.layout.checkbox): the children's container, the count banner with its report button and
 * past-seven-days count, and the current/planned tabs. The message filter sheet
 * (message_filter_view): the category chips and the clear / apply buttons.
 */
class CheckboxBinding {
    lateinit var root: View
    lateinit var flOutageContainer: FrameLayout
    lateinit var llCountContainer: RelativeLayout
    lateinit var tlOutageTabs: TabLayout
    lateinit var btnAddNewService: View
    lateinit var btExploreSevenDays: View

    // message_filter_view (the inbox's category filter sheet)
    lateinit var chipGroup: ChipGroup
    lateinit var buttonLayout: ButtonBinding

    // the verified address row (module.items.AddressFormModule): "use this address", the radio, the number field
    var primary: View? = null
    var secondary: View? = null
    var tertiary: View? = null

    /** A verified address row: its button, its street/unit number field and its radio button. */
    constructor(
        button: com.pelnelio.scm.application.widget.SCMButton,
        numberField: com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText,
        radio: com.pelnelio.scm.application.widget.SCMRadioButton,
    ) {
        root = button.parent as View
        primary = button
        secondary = radio
        tertiary = numberField
    }

    constructor(root: CoordinatorLayout, chipGroup: ChipGroup, buttonLayout: ButtonBinding) {
        this.root = root
        this.chipGroup = chipGroup
        this.buttonLayout = buttonLayout
    }

    constructor(root: CoordinatorLayout, flOutageContainer: FrameLayout, llCountContainer: RelativeLayout, tlOutageTabs: TabLayout) {
        this.root = root
        this.flOutageContainer = flOutageContainer
        this.llCountContainer = llCountContainer
        this.tlOutageTabs = tlOutageTabs
        btnAddNewService = llCountContainer.findViewById<View>(R.id.btn_add_new_service)!!
        btExploreSevenDays = llCountContainer.findViewById<View>(R.id.bt_explore_seven_days)!!
    }
}
