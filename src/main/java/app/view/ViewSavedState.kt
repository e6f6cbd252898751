package app.view

import android.os.Parcel
import android.os.Parcelable
import android.view.View

/**
 * A view's saved state with its text; the text is written after the super state and read back in
 * that order.
 */
class ViewSavedState : View.BaseSavedState {
    var text: String? = null

    constructor(superState: Parcelable?) : super(superState)

    constructor(source: Parcel) : super(source) {
        text = source.readString()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        // The string goes after the super state, so any reader must read it in that order.
        out.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ViewSavedState> {
            override fun createFromParcel(source: Parcel) = ViewSavedState(source)
            override fun newArray(size: Int) = arrayOfNulls<ViewSavedState>(size)
        }
    }
}
