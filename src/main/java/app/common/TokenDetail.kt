/*
 * Parcelable holder of an access token, a refresh token, an expiry and a default persona, with
 * value equality. writeToParcel and TokenDetailCreator must agree on field order, and that order
 * differs from the constructor order.
 */
package app.common

import android.os.Parcel
import android.os.Parcelable

class TokenDetail(
    val accessToken: String,
    val expiresIn: Int,
    val defaultPersona: Int,
    val refreshToken: String,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TokenDetail> = TokenDetailCreator
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order written is accessToken, refreshToken, expiresIn, defaultPersona; changing it
        // breaks reading by TokenDetailCreator.
        dest.writeString(accessToken)
        dest.writeString(refreshToken)
        dest.writeInt(expiresIn)
        dest.writeInt(defaultPersona)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TokenDetail) {
            return false
        }
        return accessToken == other.accessToken &&
            refreshToken == other.refreshToken &&
            expiresIn == other.expiresIn &&
            defaultPersona == other.defaultPersona
    }

    /**
     * Combines the same four fields as equals, in the same order, so equal objects get equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = accessToken.hashCode()
        result = result * 31 + refreshToken.hashCode()
        result = result * 31 + expiresIn.hashCode()
        return result * 31 + defaultPersona.hashCode()
    }

    override fun toString(): String {
        return "TokenDetail(accessToken=$accessToken, refreshToken=$refreshToken, expiresIn=$expiresIn, defaultPersona=$defaultPersona)"
    }
}
