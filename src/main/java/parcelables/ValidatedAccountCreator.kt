package parcelables

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.module.registration.model.ValidatedAccount

/**
 * Parcelable.Creator of ValidatedAccount: reads it back with its Parcel constructor.
 */
class ValidatedAccountCreator : Parcelable.Creator<ValidatedAccount> {
    override fun createFromParcel(source: Parcel): ValidatedAccount = ValidatedAccount(source)

    override fun newArray(size: Int): Array<ValidatedAccount?> = arrayOfNulls(size)
}
