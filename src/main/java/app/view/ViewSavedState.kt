package app.view

import android.os.Parcel
import android.os.Parcelable
import android.view.View

/**
 * Only writeToParcel is shown and no CREATOR, so text written here is not read back by this class.
 */
class ViewSavedState(superState: Parcelable?) : View.BaseSavedState(superState) {
    var text: String? = null

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        // The string goes after the super state, so any reader must read it in that order.
        out.writeString(text)
    }
}
