package app.model

/**
 * A device trusted for two-factor sign-in (GET_TFA_DEVICE_LIST_TAG): its id, kind, address, last
 * sign-in, nickname, whether it is trusted now, place and last change. The device list shows the
 * same values under its row's names: enabled, label, value, title, description, createdDate and
 * expiryDate.
 */
class DeviceItem {
    var deviceId: String = ""
    var deviceName: String = ""
    var ip: String = ""
    var lastLogin: String = ""
    var nickName: String = ""
    var current: Boolean = false
    var location: String = ""
    var lastUpdatedDate: String = ""

    var nickname: String
        get() = nickName
        set(value) { nickName = value }

    val enabled: Boolean get() = current
    val label: String get() = deviceName
    val value: String get() = ip
    val title: String get() = nickName.ifBlank { deviceName }
    val description: String get() = location
    val createdDate: String get() = lastLogin
    val expiryDate: String get() = lastUpdatedDate
}
