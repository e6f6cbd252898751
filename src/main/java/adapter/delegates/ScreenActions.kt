package adapter.delegates

import app.model3.DynamicFormData

/** The chooser's list state (ChooserFragment.chooserAdapter): the form field it answers and the form's chooser callbacks told the choice. */
class ScreenActions {
    @JvmField
    var timeSlotCallback: ChooserCallbacks? = null

    @JvmField
    var data: DynamicFormData? = null
}
