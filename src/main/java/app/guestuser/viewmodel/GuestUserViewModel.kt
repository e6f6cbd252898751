package app.guestuser.viewmodel

import app.lazy.LazyValue
import app.billing.parse.PresenterHolder
import app.billing.parse.GuestUserEndpoints
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.error2.ApiErrorDetails
import app.factory.SwitchingProvider
import app.result.EventBus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import androidx.lifecycle.F_2
import app.account2.GuestRole
import guestaccess.GuestUser
import app.base.BaseViewModel
import guestuser.GuestUserVerifyData

/**
 * Guest User ViewModel
 *
 * Manages Guest User operations: list, invite, update, revoke, resend, roles, register, link, verify
 *
 */
class GuestUserViewModel : BaseViewModel() {

    /**
     * The presenter is resolved lazily on first getApi call, not at construction.
     */
    val apiLazy = LazyValue { PresenterHolder(this) }
    fun getApi(): PresenterHolder = apiLazy.value

    // LiveData for each API operation
    val guestUsersLiveData = F_2<Resource<List<GuestUser>>>()
    val inviteLiveData = F_2<Resource<String>>()
    val updateLiveData = F_2<Resource<String>>()
    val revokeLiveData = F_2<Resource<String>>()
    val resendLiveData = F_2<Resource<String>>()
    val rolesLiveData = F_2<Resource<ArrayList<GuestRole>>>()
    val registerLiveData = F_2<Resource<String>>()
    val linkLiveData = F_2<Resource<Boolean>>()
    val verifyLiveData = F_2<Resource<GuestUserVerifyData>>()

    /**
     * Each success tag feeds only its own LiveData; unknown tags are ignored.
     */
    override fun handleResponse(tag: String?, result: Result2) {
        when (result) {
            is SuccessResult -> when (tag) {
                "GET_GUEST_USERS_TAG" ->
                    if (result.data is List<*>) {
                        // Only the outer List type is checked; element types are not, so a wrong
                        // element type surfaces later at the observer.
                        guestUsersLiveData.k(Resource(result.data as List<GuestUser>))
                    }
                "INVITE_GUEST_USER" ->
                    if (result.data is String) {
                        inviteLiveData.k(Resource(result.data))
                    }
                "UPDATE_GUEST_USER_TAG" ->
                    if (result.data is String) {
                        updateLiveData.k(Resource(result.data))
                    }
                "REVOKE_GUEST_USER" ->
                    if (result.data is String) {
                        revokeLiveData.k(Resource(result.data))
                    }
                "RESEND_INVITATION" ->
                    if (result.data is String) {
                        resendLiveData.k(Resource(result.data))
                    }
                "GET_GUEST_ROLES" ->
                    if (result.data is ArrayList<*>) {
                        // Requires an ArrayList specifically; other List implementations are
                        // dropped silently.
                        rolesLiveData.k(Resource(result.data as ArrayList<GuestRole>))
                    }
                "REGISTER_GUEST_USER_ACCOUNT" ->
                    registerLiveData.k(Resource(result.data as String))
                "LINK_GUEST_USER_ACCOUNT" ->
                    linkLiveData.k(Resource(result.data as Boolean))
                "VERIFY_GUEST_USER_TAG" ->
                    verifyLiveData.k(Resource(result.data as GuestUserVerifyData))
            }
            is ErrorResult -> {
                // Code 106 raises a global event instead of reaching errorLiveData, so screens
                // observing errors never see it.
                if (result.code == 106) {
                    EventBus.sendEvent(14)
                } else {
                    errorLiveData.k(Resource(ApiErrorDetails(result.code, 56, tag, result.errMessage, null, null)))
                }
            }
            else -> {}
        }
    }

    // API calls
    fun linkGuestUserAccount(params: HashMap<String, String>, headers: HashMap<String, String>) {
        getApi().linkAccount(params, headers)
    }

    /** The request client, as the guest screens name it. */
    val repository: PresenterHolder
        get() = getApi()

    /** The guest list each time it loads. */
    val listUpdated: LiveData<List<GuestUser>> = guestUsersLiveData.map { it.data.orEmpty() }

    /** The tag of a failed request to send again (the error snackbar's retry). */
    val actionTag = F_2<String>()

    /** A guest to edit (null: a new invitation), chosen on the list. */
    val openUserForm = F_2<GuestUser?>()

    /** A guest whose access the owner chose to remove. */
    val setRevokeUser = F_2<GuestUser>()

    /** The request errors, as the invite form observes them. */
    val accountLiveData = errorLiveData

    /** The guests [ownerUuid] invited (GET_GUEST_USERS_TAG). */
    fun fetchGuestUserList(ownerUuid: String) {
        getApi().getRequest(GuestUserEndpoints.guestUsersUrl, "GET_GUEST_USERS_TAG", mapOf("ownerUuid" to ownerUuid, "persona" to 1))
    }

    /** Sends the invitation of a guest who has not accepted yet again (RESEND_INVITATION). */
    fun resendInvitation(uuid: String, guestIdentifier: String) {
        getApi().postRequest(GuestUserEndpoints.resendInvitationUrl, "RESEND_INVITATION", mapOf("uuid" to uuid, "guestIdentifier" to guestIdentifier, "persona" to 1))
    }
}
