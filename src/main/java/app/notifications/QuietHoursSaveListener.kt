package app.notifications

import app.callback3.ClickListener
import app.callback3.ContactValue
import app.font.FormField

/**
 * The quiet hours' times passed their checks: the preferences are saved with them. [kind] is kept
 * as the screen passes it.
 */
class QuietHoursSaveListener(private val fragment: ListFragment, private val kind: Int) : ClickListener {
    override fun onItemsChanged(arrayList: ArrayList<*>?) {
        fragment.savePreferences()
    }

    override fun onItemsAdded(arrayList: ArrayList<*>?) {}
}

/** A time field's check state (what the quiet hours validator checks). */
val FormField.value: ContactValue get() = fieldValidation
