package app.account2

import com.google.gson.annotations.SerializedName

/**
 * Role and rights pairing.
 */
class RoleRight {

    /**
     * The role name
     */
    @SerializedName("RoleName")
    var roleName: String = ""

    /**
     * The permission/right name
     */
    @SerializedName("RightName")
    var rightName: String = ""
}
