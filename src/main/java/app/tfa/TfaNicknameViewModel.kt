package app.tfa

import app.error2.ApiErrorHandler
import app.model.TfaDeviceAction
import app.profile.viewmodel.MyProfileViewModel
import net.ApiClient

/**
 * The request client of My Profile: it sends the profile requests for [owner], and
 * AccountRepository parses their answers.
 */
class TfaNicknameViewModel(owner: MyProfileViewModel) : ApiClient(owner) {
    private val parser = lazy { AccountRepository() }

    override fun getApiParser(): ApiErrorHandler = parser.value

    /** Posts [params] to [url]; the answer comes back to the owner under [resultKey]. */
    fun makeRequest(url: String, resultKey: String?, params: Map<String, Any?>) {
        sendPost(url, resultKey, params)
    }

    /**
     * Registers a two-factor device, or renames it, for [userId].
     */
    fun updateTfaNickname(userId: String, nickname: String, deviceId: String, isDeviceUploaded: Boolean, action: TfaDeviceAction) {
        val params = hashMapOf<String, Any?>(
            "uuid" to userId,
            "deviceId" to deviceId,
            "nickName" to nickname,
            "isDeviceUploaded" to isDeviceUploaded,
            "action" to action.name
        )
        sendPost(ProfileApiUrls.tfaDevicesUrl, "SET_UPDATE_TFA_NICKNAME_TAG", params)
    }
}
