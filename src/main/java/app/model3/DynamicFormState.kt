/*
 * Parcelable record of one account lookup on a service form: the form index, account number,
 * identifier kind and value, an optional extra, and whether the lookup was verified. The short
 * constructor records a ZIP code lookup. matchesZipCode and its two aliases tell whether a new
 * lookup repeats this one.
 */
package app.model3

import android.os.Parcel
import android.os.Parcelable
import parcel.IndexedParcelableCreator

class DynamicFormState : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DynamicFormState> = IndexedParcelableCreator(8)
    }

    /**
     * The only mutable field; neither constructor sets it, so a new record starts unverified.
     */
    var verified = false
    val formIndex: Int
    val accountNumber: String
    val idType: FieldType
    val idValue: String
    val extra: String?

    constructor(formIndex: Int, accountNumber: String, idType: FieldType, idValue: String, extra: String?) {
        this.formIndex = formIndex
        this.accountNumber = accountNumber
        this.idType = idType
        this.idValue = idValue
        this.extra = extra
    }

    /**
     * Note that accountNumber comes first here, unlike in the primary constructor; the kind is
     * fixed to ZIP_CODE and extra to null.
     */
    constructor(accountNumber: String, formIndex: Int, idValue: String) :
        this(formIndex, accountNumber, FieldType.ZIP_CODE, idValue, null)

    override fun describeContents(): Int = 0
    /**
     * The fields are written in this order, with the enum written by name and verified as 1 or 0,
     * so a reader must consume them in the same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeInt(formIndex)
            writeString(accountNumber)
            writeString(idType.name)
            writeString(idValue)
            writeString(extra)
            writeInt(if (verified) 1 else 0)
        }
    }

    /** Same as matchesZipCode, as the service forms' Next compares a repeated lookup. */
    fun matches(accountNumber: String?, formIndex: Int, zipValue: String?): Boolean = matchesZipCode(accountNumber, formIndex, zipValue)

    fun isValid(accountNumber: String?, formIndex: Int, zipValue: String?): Boolean = matchesZipCode(accountNumber, formIndex, zipValue)

    /** Whether this lookup was confirmed by the server. */
    val valid: Boolean get() = verified

    /**
     * Example: a record (0, "123", ZIP_CODE, "90210") matches ("123", 0, "90210") but not ("123",
     * 1, "90210"). A null account number or ZIP never matches, and verified is not compared.
     */
    fun matchesZipCode(
        accountNumber: String?, formIndex: Int, zipValue: String?
    ): Boolean = this.formIndex == formIndex
            && this.accountNumber == accountNumber
            && this.idType == FieldType.ZIP_CODE
            && this.idValue == zipValue
}
