package registration

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.module.registration.model.ContactType
import org.json.JSONObject

/**
 * Parcelable.Creator of ContactType: reads key, value and the JSON text in the order
 * ContactType.writeToParcel writes them.
 */
class ContactTypeCreator : Parcelable.Creator<ContactType> {
    override fun createFromParcel(parcel: Parcel): ContactType {
        val type = ContactType(parcel.readString().orEmpty(), parcel.readString().orEmpty())
        type.setJsonObject(JSONObject(parcel.readString() ?: "{}"))
        return type
    }

    override fun newArray(size: Int): Array<ContactType?> = arrayOfNulls(size)
}
