package app.registration

import app.lazy.LazyValue
import androidx.lifecycle.F_2
import app.error2.ApiErrorDetails
import app.result.Resource
import app.result.EventBus
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import app.base.BaseViewModel
import app.analytics.TicketAnalytics
import app.model3.FieldType
import net.ApiClient
import app.remote.ProfileRepository
import app.model3.MessageData
import app.model3.UserStatus

/**
 * View model for the registration screens.
 */
class RegistrationViewModel : BaseViewModel() {
    val usernameAvailableData = F_2<Resource<Boolean>>()
    val registrationResponseData = F_2<Resource<MessageData?>>()
    val validatedAccountData = F_2<Resource<ValidatedAccount>>()
    val ipLockCountData = F_2<Resource<Boolean>>()
    val activationLinkResentData = F_2<Resource<Boolean>>()
    val legacyUserCreatedData = F_2<Resource<Boolean>>()
    val guestRegisteredData = F_2<Resource<Boolean>>()
    val userExistsData = F_2<Resource<UserStatus>>()
    val verifiedAccountData = F_2<Resource<ValidatedAccount>>()
    /**
     * Type 1 makes this lazy value hold a ProfileRepository despite its name.
     */
    private val registrationServiceLazy = LazyValue(RegistrationServiceProvider(this, 1))
    /**
     * Type 2 falls to the else branch, so this lazy value holds a TicketAnalytics;
     * lookupByIdentity casts on that.
     */
    val lookupServiceLazy = LazyValue(RegistrationServiceProvider(this, 2))

    /**
     * Both objects here are discarded at once; the type 0 provider is never invoked because its
     * LazyValue is never read.
     */
    init {
        // Created but never kept
        LazyValue(RegistrationServiceProvider(this, 0))
        F_2<Any>()
    }

    /**
     * Aliases that expose the same holders as userExistsData and verifiedAccountData, not copies.
     */
    val userExistsState = userExistsData
    val verifiedAccountState = verifiedAccountData

    /** The request client of the registration requests (a ProfileRepository). */
    val registrationService: ProfileRepository
        get() = registrationServiceLazy.value as ProfileRepository

    /** Creates the user name and password of a migrated (legacy) user; the answer arrives on legacyUserCreatedData. */
    fun createLegacyUser(params: HashMap<String, Any?>) {
        ApiClient.sendPost(registrationService, RegistrationUrls.legacyUserUrl, "CREATE_LEGACY_USER", params)
    }

    /** Asks whether a user name is free; the answer arrives on usernameAvailableData (a taken name is an error). */
    fun checkUsername(userName: String) {
        ApiClient.sendPost(registrationService, RegistrationUrls.usernameAvailableUrl, "USERNAME_AVAILABLE_TAG", hashMapOf("userName" to userName))
    }

    /** Registers a new user of an account; the answer arrives on registrationResponseData. */
    fun registerUser(params: HashMap<String, Any?>) {
        ApiClient.sendPost(registrationService, RegistrationUrls.registerUrl, "REGISTER_USER_ACCOUNT", params)
    }

    /** Signs up an invited guest; the answer arrives on guestRegisteredData. */
    fun registerGuestUser(params: HashMap<String, Any?>) {
        ApiClient.sendPost(registrationService, RegistrationUrls.guestUrl, "REGISTER_GUEST_USER_ACCOUNT", params)
    }

    companion object {
        /**
         * Checks an account against an identity (zip code, phone number or e-mail, [idType]) before a
         * registration or a service request; the answer arrives on validatedAccountData (tag
         * VALIDATE_USER_ACCOUNT). [mode] tells the server which flow asks.
         */
        @JvmStatic
        fun lookupByIdentity(viewModel: RegistrationViewModel, contractAccountNumber: String, idType: FieldType, idValue: String, mode: Int) {
            val params = hashMapOf<String, Any?>(
                "accountNumber" to contractAccountNumber,
                "idType" to idType.name,
                "idValue" to idValue,
                "mode" to mode
            )
            ApiClient.sendPost(viewModel.registrationService, RegistrationUrls.validateAccountUrl, "VALIDATE_USER_ACCOUNT", params)
        }
    }

    /**
     * Handle the api result. Update the view model data and notify the observer.
     * @param tag request tag
     * @param result [Result2]
     */
    override fun handleResponse(tag: String?, result: Result2) {
        // A null result, or any other Result2 subtype, matches no branch and is ignored.
        when (result) {
            is SuccessResult -> {
                // Unknown tags, or data of an unexpected type, publish nothing; only the username
                // tag casts hard and throws on a wrong or null type.
                when (tag) {
                    "CHECK_IS_USER_EXISTS" -> {
                        (result.data as? UserStatus)?.let {
                            userExistsData.k(Resource(it))
                        }
                    }

                    "CREATE_LEGACY_USER" -> {
                        (result.data as? Boolean)?.let {
                            legacyUserCreatedData.k(Resource(it))
                        }
                    }

                    "REGISTER_GUEST_USER_ACCOUNT" -> {
                        guestRegisteredData.k(Resource(true))
                    }

                    "USERNAME_AVAILABLE_TAG" -> {
                        usernameAvailableData.k(Resource(result.data as Boolean))
                    }

                    "REGISTER_USER_ACCOUNT" -> {
                        (result.data as? MessageData)?.let {
                            registrationResponseData.k(Resource(it))
                        }
                    }

                    "SET_IP_LOCK_COUNT" -> {
                        (result.data as? Boolean)?.let {
                            ipLockCountData.k(Resource(it))
                        }
                    }

                    "RESENT_ACTIVATION_LINK" -> {
                        (result.data as? Boolean)?.let {
                            activationLinkResentData.k(Resource(it))
                        }
                    }

                    "VALIDATE_USER_ACCOUNT" -> {
                        (result.data as? ValidatedAccount)?.let { it ->
                            validatedAccountData.k(Resource(it))
                        }
                    }

                    "VERIFY_REGISTRATION_TOKEN" -> {
                        (result.data as? ValidatedAccount)?.let { it ->
                            verifiedAccountData.k(Resource(it))
                        }
                    }

                }
            }

            is ErrorResult -> {
                result.code.let {
                    // Code 106 is sent as event 14 on the bus instead of becoming error data, so
                    // observers of errorData never see it.
                    if (it == 106) {
                        EventBus.sendEvent(14)
                    } else {
                        // Every other error code is published with its tag and both messages for
                        // the screen to show.
                        errorLiveData.k(
                            Resource(
                                    ApiErrorDetails(it, tag, result.errMessage, result.message)
                            )
                        )
                    }
                }
            }
        }
    }
}
