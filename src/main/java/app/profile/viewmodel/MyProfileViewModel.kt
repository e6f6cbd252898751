/*
 * Holds the profile screen's request results. Each request method builds a URL and parameter map
 * and hands it to the TfaNicknameViewModel client, tagged with a string key. handleResponse takes
 * a Result2 under that key. On success it wraps the payload in a Resource for the matching holder
 * field; on error it builds ApiErrorDetails for errorLiveData, except for code 106. Contact
 * updates share PhoneEmailMapParam: updateContactInfo fills it, and the SET_EMAIL_TAG and
 * SET_PHONE_TAG successes clear it through resetPhoneEmailParams, so updateContactInfo must run
 * first or the lateinit map is unset.
 */
package app.profile.viewmodel

import app.account2.CustomerAccount
import androidx.lifecycle.F_2
import app.tfa.ProfileApiUrls
import app.tfa.TfaNicknameViewModel
import app.base.BaseViewModel
import app.common.FileData
import app.lazy.LazyValue
import coroutines2.IoDispatcher
import app.error2.ApiErrorDetails
import app.result.EventBus
import app.result.Resource
import org.json.JSONArray
import app.model.DeleteProfile
import app.model.TfaDeviceAction
import app.model.User
import resources.ResourceUtils
import app.result2.Result2
import app.result2.ErrorResult
import app.result2.SuccessResult
import app.util5.SelectedAccountHolder
import app.twofa.SendTwoFAData
import app.util.AppUtils

class MyProfileViewModel : BaseViewModel() {
    val userDetail = F_2<Resource<*>>()
    val tfaDeviceList = F_2<Resource<*>>()
    val tfaNicknameUpdate = F_2<Resource<*>>()
    val usernameAvailable = F_2<Resource<*>>()
    val setUsername = F_2<Resource<*>>()
    val setPassword = F_2<Resource<*>>()
    val marketingPrefs = F_2<Resource<*>>()
    val marketingUpdate = F_2<Resource<*>>()
    val setEmail = F_2<Resource<*>>()
    val setPhone = F_2<Resource<*>>()
    val resetPassword = F_2<Resource<*>>()
    val setName = F_2<Resource<*>>()
    val personalInfoFile = F_2<Resource<*>>()
    val validateKey = F_2<Resource<*>>()
    val registerTfaApp = F_2<Resource<*>>()
    val removeTfaApp = F_2<Resource<*>>()
    val deleteProfile = F_2<Resource<*>>()
    val languageUpdate = F_2<Resource<*>>()
    /**
     * Both are the same instances as validateKey and languageUpdate, not copies, so either name
     * exposes the same values.
     */
    val validateKeyResult: F_2<Resource<*>> = validateKey
    val languageResult: F_2<Resource<*>> = languageUpdate
    /**
     * With kind 1, LazyViewModelFactory builds TfaNicknameViewModel(this); any kind other than 0
     * would build the same.
     */
    private val serviceLazy = LazyValue(LazyViewModelFactory(this, 1))
    /**
     * Each updateContactInfo call assigns a fresh map here; reading it before the first call
     * throws UninitializedPropertyAccessException.
     */
    lateinit var PhoneEmailMapParam: HashMap<String, Any?>

    /**
     * Kind 0 selects TicketAnalytics in LazyViewModelFactory.
     */
    private val ticketAnalyticsLazy = LazyValue(LazyViewModelFactory(this, 0))

    /**
     * Casts the factory's Any result back to the client type on each read; repository() returns
     * this property.
     */
    val service: TfaNicknameViewModel get() = serviceLazy.value as TfaNicknameViewModel
    /**
     * Keys not listed here are ignored, as are results that are neither SuccessResult nor
     * ErrorResult. Branches with a plain as cast throw ClassCastException on a payload of another
     * type, while the as? branches skip silently; for example, a TAG_FORGET_ME payload that is not
     * a DeleteProfile leaves deleteProfile untouched.
     */
    override fun handleResponse(resultKey: String?, result: Result2) {
        if (result is SuccessResult) {
            when (resultKey) {
                "GET_USER_DETAIL_BY_ID_TAG" -> {
                    userDetail.k(Resource(result.data as User))
                }
                "SET_USERNAME_TAG" -> {
                    setUsername.k(Resource(result.data as Boolean))
                }
                "SET_PASSWORD_TAG" -> {
                    setPassword.k(Resource(result.data as Boolean))
                }
                "USERNAME_AVAILABLE_TAG" -> {
                    usernameAvailable.k(Resource(result.data as Boolean))
                }
                "MARKETING_PREF_ALERTS_TAG" -> {
                    val data = result.data
                    // Payloads that are not lists are dropped; a list is then cast to ArrayList.
                    if (data is List<*>) {
                        marketingPrefs.k(Resource(data as ArrayList<*>))
                    }
                }
                "MARKETING_PREF_UPDATE_ALERTS_TAG" -> {
                    (result.data as? String)?.let {
                        marketingUpdate.k(Resource(it))
                    }
                }
                "SET_EMAIL_TAG" -> {
                    // Clears the shared contact map before the Boolean result goes out; this
                    // blocks on an account load when no account is selected yet.
                    resetPhoneEmailParams()
                    setEmail.k(Resource(result.data as Boolean))
                }
                "SET_PHONE_TAG" -> {
                    resetPhoneEmailParams()
                    setPhone.k(Resource(result.data as Boolean))
                }
                "RESET_PASSWORD_TAG" -> {
                    (result.data as? String)?.let {
                        resetPassword.k(Resource(it))
                    }
                }
                "SET_NAME_TAG" -> {
                    setName.k(Resource(result.data as Boolean))
                }
                "TAG_FORGET_ME" -> {
                    (result.data as? DeleteProfile)?.let {
                        deleteProfile.k(Resource(it))
                    }
                }
                "TAG_PERSONAL_INFO" -> {
                    (result.data as? FileData)?.let {
                        personalInfoFile.k(Resource(it))
                    }
                }
                "VALIDATE_KEY" -> {
                    (result.data as? Boolean)?.let {
                        validateKey.k(Resource(it))
                    }
                }
                "REGISTER_TFA_APP" -> {
                    (result.data as? SendTwoFAData)?.let {
                        registerTfaApp.k(Resource(it))
                    }
                }
                "REMOVE_TFA_APP" -> {
                    (result.data as? String)?.let {
                        removeTfaApp.k(Resource(it))
                    }
                }
                "GET_TFA_DEVICE_LIST_TAG" -> {
                    val data = result.data
                    if (data is List<*>) {
                        tfaDeviceList.k(Resource(data as ArrayList<*>))
                    }
                }
                "SET_UPDATE_TFA_NICKNAME_TAG" -> {
                    tfaNicknameUpdate.k(Resource(result.data as Boolean))
                }
                "UPDATE_LANGUAGE" -> {
                    (result.data as? String)?.let {
                        languageUpdate.k(Resource(it))
                    }
                }
            }
        } else if (result is ErrorResult) {
            // Code 106 never reaches errorLiveData and only raises event 14 on the EventBus. Every
            // other code is wrapped together with the result key, which identifies the failed
            // request.
            if (result.code == 106) {
                EventBus.sendEvent(14)
            } else {
                val error = ApiErrorDetails(
                    result.code, resultKey, result.errMessage, result.message
                )
                errorLiveData.k(Resource(error))
            }
        }
    }

    /**
     * Run by the SET_EMAIL_TAG and SET_PHONE_TAG success branches.
     */
    fun resetPhoneEmailParams() {
        // Loads accounts with a blocking call only while SelectedAccountHolder is empty. It takes
        // the default account, or else the last one; an empty list leaves the holder null, so the
        // next call loads again.
        if (SelectedAccountHolder.selected == null) {
            val accounts = ResourceUtils.loadBlocking(2, null, IoDispatcher.accountsTask) as List<CustomerAccount>
            // Falls back to the last account when none is marked as default.
            SelectedAccountHolder.selected =
                accounts.find { it.isDefault } ?: accounts.lastOrNull()
        }
        SelectedAccountHolder.selected?.let { customerAccount ->
            PhoneEmailMapParam["contractAccountNumber"] = "${customerAccount.serviceAccountNumber}"
            PhoneEmailMapParam["bpNumber"] = JSONArray().put(customerAccount.getCustomerNumber())
        }
        // clear() runs only when the map holds entries, so after this call the map is always
        // empty.
        if (PhoneEmailMapParam.size > 0) {
            PhoneEmailMapParam.clear()
        }
    }

    fun updateContactInfo(
        userId: String,
        phoneType: Int,
        primaryPhone: String,
        primaryPhoneType: Int,
        secondaryPhone: String,
        email: String,
        altEmail: String,
        password: String = "",
        customerNumber: String,
        requestType: Int = 3,
        resultKey: String?
    ) {
        // Replaced rather than cleared, so each update starts from an empty map. This map keeps
        // requestType, which the sent params lack, while params add uuId and customerNumber.
        PhoneEmailMapParam = HashMap()
        PhoneEmailMapParam["primaryPhone"] = primaryPhone
        PhoneEmailMapParam["primaryPhoneType"] = primaryPhoneType
        PhoneEmailMapParam["secondaryPhone"] = secondaryPhone
        // No parameter sets the secondary phone type; it is always 1.
        PhoneEmailMapParam["secondaryPhoneType"] = 1
        PhoneEmailMapParam["email"] = email
        PhoneEmailMapParam["alternateEmail"] = altEmail
        PhoneEmailMapParam["modifiedType"] = phoneType
        PhoneEmailMapParam["password"] = password
        PhoneEmailMapParam["requestType"] = requestType
        val params = HashMap<String, Any?>()
        params["primaryPhone"] = primaryPhone
        params["primaryPhoneType"] = primaryPhoneType
        params["secondaryPhone"] = secondaryPhone
        params["secondaryPhoneType"] = 1
        params["email"] = email
        params["alternateEmail"] = altEmail
        params["uuId"] = userId
        params["password"] = password
        params["modifiedType"] = phoneType
        params["customerNumber"] = customerNumber

        // Every {userId} in the URL is replaced, matching case, and resultKey is passed on as
        // given rather than a fixed tag.
        service.makeRequest(
            ProfileApiUrls.UPDATE_CONTACT_INFO_URL.replace("{userId}", userId, false), resultKey, params
        )
    }

    /** Loads the user's profile (GET_USER_DETAIL_BY_ID_TAG); it arrives on userDetail. */
    fun getUserDetail(userId: String) {
        // Besides updateContactInfo, this is the only request here that fills a path segment by
        // replacing {userId}; the others use fixed URLs.
        service.sendGet(ProfileApiUrls.userDetailUrl.replace("{userId}", userId, false), "GET_USER_DETAIL_BY_ID_TAG")
    }

    /** Changes the user name, confirmed with the password; the answer arrives on setUsername. */
    fun setUsername(userId: String, username: String, password: String) {
        service.makeRequest(
            ProfileApiUrls.setUsernameUrl, "SET_USERNAME_TAG",
            hashMapOf("uuId" to userId, "userName" to username, "password" to password)
        )
    }

    /** The request client of the profile requests. */
    fun repository(): TfaNicknameViewModel = service

    /** Asks the server to forget the user (TAG_FORGET_ME); the answer arrives on deleteProfile. */
    fun forgetMe(uuid: String, userName: String, password: String) {
        // The comment field is always sent as an empty string.
        service.makeRequest(
            ProfileApiUrls.forgetMe, "TAG_FORGET_ME",
            hashMapOf("uuid" to uuid, "username" to userName, "password" to password, "comment" to "")
        )
    }

    /** Checks the key of a password-reset link (VALIDATE_KEY); the answer arrives on validateKey. */
    fun validateKey(key: String) {
        service.makeRequest(ProfileApiUrls.validateKeyUrl, "VALIDATE_KEY", hashMapOf("key" to key))
    }

    /** Sets a new password with the key of a reset link; the answer arrives on resetPassword. */
    fun resetPassword(key: String, password: String) {
        service.makeRequest(ProfileApiUrls.resetPasswordUrl, "RESET_PASSWORD_TAG", hashMapOf("key" to key, "password" to password))
    }

    /**
     * An empty deviceId makes this a no-op. Otherwise it issues ADD with isDeviceUploaded true,
     * then a second UPDATE_NICKNAME call for a non-empty nickname. For example, deviceId d1 with
     * nickname Phone gives two calls, and with an empty nickname only one.
     */
    fun addDevice(userId: String, deviceId: String, nickname: String) {
        if (AppUtils.isNotEmpty(deviceId)) {

            // Registers the device first, then sets its nickname when one is given.
            service.updateTfaNickname(
                userId, nickname, deviceId, true, TfaDeviceAction.ADD
            )
            if (AppUtils.isNotEmpty(nickname)) {
                service.updateTfaNickname(
                    userId, nickname, deviceId, true,
                    TfaDeviceAction.UPDATE_NICKNAME
                )
            }
        }
    }

    /**
     * Passes every value through unchanged, so the caller chooses the action and the uploaded
     * flag, both of which addDevice fixes.
     */
    fun updateDevice(
        userId: String, nickname: String, deviceId: String, isDeviceUploaded: Boolean, action: TfaDeviceAction
    ) {
        service.updateTfaNickname(userId, nickname, deviceId, isDeviceUploaded, action)
    }
}
