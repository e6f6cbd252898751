package app.places

import android.app.Activity
import android.view.View
import app.font.FormField
import com.pelnelio.scm.R

/**
 * Builds the address search field of the address forms: a free-text field for the street address
 * (the forms fill the address parts from their own fields).
 */
object AddressFieldFactory {
    @JvmStatic
    fun createGoogleAddressField(activity: Activity, view: View?): FormField =
        FormField(activity, view).apply {
            setHint(activity.getString(R.string.address_search_hint_default))
            setInputMode(12, 1)
        }
}
