/*
 * Drives passkey registration and sign-in in two server round trips, with the Credential Manager
 * prompt in between. A start method stores the user name and listener, asks ServiceHolder for
 * options and attaches a forever observer. handleResponse puts the options on LiveData; the
 * observer then detaches itself and, in viewModelScope, runs the create or get prompt.
 * sendAttestation or sendAssertion reshapes the returned JSON into the second request. Final
 * replies, deletions and errors reach screens through further LiveData fields, and the pending
 * credential is held until its success reply clears it.
 */
package passkey

import android.app.Activity
import android.util.Log
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.error2.ApiErrorDetails
import app.solvifen.ServiceHolder
import app.model2.FormItem
import app.result.Resource
import app.result2.Result2
import app.result2.SuccessResult
import app.result2.ErrorResult
import kotlinx.coroutines.launch
import org.json.JSONObject
import webauthn.MakeAssertionOptions
import webauthn.MakeCredentialOptions
import webauthn.PasskeyListener

class PasskeyViewModel(
    private val credentialManager : CredentialManager
): BaseViewModel() {

    /**
     * ServiceHolder receives this view model; the ids passed to it below are the same strings
     * handleResponse matches.
     */
    private val passkeyServiceLazy: Lazy<ServiceHolder> = lazy { ServiceHolder(this) }

    /**
     * Kept from the last start call and reused when the observers send the second request.
     */
    private var userName = ""
    /**
     * Set only by the two start methods; the observers and getCredential read it, so reaching them
     * first throws UninitializedPropertyAccessException.
     */
    private lateinit var passkeyViewModelListener : PasskeyListener
    private var assertionResponse: PublicKeyCredential? = null
    private var createResponse: CreatePublicKeyCredentialResponse? = null
    /**
     * Snapshots of each options LiveData taken just before a new request. The observers compare by
     * identity, so a replayed earlier Resource does not start a prompt.
     */
    private var staleCredentialOptions: Resource<Any>? = null
    private var staleAssertionOptions: Resource<Any>? = null

    /** The passkey service the requests go through (screens send their own passkey calls with it). */
    val service: ServiceHolder get() = passkeyServiceLazy.value

    /** The created credential waiting for the server's answer (a failed MAKE_CREDENTIALS retries with it). */
    val credential: CreatePublicKeyCredentialResponse? get() = createResponse

    val assertionOptionsLiveData = MutableLiveData<Resource<Any>>()
    val credentialOptionsLiveData= MutableLiveData<Resource<Any>>()
    val credentialCreatedLiveData = MutableLiveData<Resource<Any>>()
    val assertionLiveData = MutableLiveData<Resource<Any>>()
    val deletePasskeyLiveData= MutableLiveData<Resource<Any>>()

    /**
     * Runs on every value the options LiveData delivers while attached. A Resource with null data
     * passes through and leaves the observer attached. The first real options detach it, so one
     * start call opens at most one prompt.
     */
    private val credentialOptionsObserver: Observer<Resource<Any>> = Observer { resource ->
        if (resource === staleCredentialOptions) return@Observer
        val json = resource.data as MakeCredentialOptions?
        json?.let { makeCredentialOptions ->
            credentialOptionsLiveData.removeObserver (credentialOptionsObserver)
            viewModelScope.launch {
                // onResult(true) fires before the prompt here, whereas the assertion path calls it
                // only after the prompt returns.
                passkeyViewModelListener.onResult(true)
                val activityContext = passkeyViewModelListener.getActivity()
                val tempResultCallback: (Exception) -> Unit = {
                    passkeyViewModelListener.onFailure(it)
                }
                // On a CreateCredentialException the callback reports onFailure first and
                // createPasskey then returns null, so onResult(false) follows the failure.
                val result = createPasskey(
                    activityContext,
                    credentialManager,
                    makeCredentialOptions.jsonString,
                    preferImmediatelyAvailableCredentials = true,
                    callback = tempResultCallback
                )
                result?.let {
                    createResponse = it
                    // createResponse stays set until a MAKE_CREDENTIALS success clears it; an
                    // error reply leaves it readable through credential.
                    sendAttestation(it, userName)
                } ?: run {
                    passkeyViewModelListener.onResult(false)
                }
            }
        }
    }

    /**
     * Same flow as the credential observer but for sign-in; the lambda's makeCredentialOptions
     * holds MakeAssertionOptions.
     */
    private val assertionOptionsObserver: Observer<Resource<Any>> = Observer { resource ->
        if (resource === staleAssertionOptions) return@Observer
        val json = resource.data as MakeAssertionOptions?
        json?.let { makeCredentialOptions ->
            val getPublicKeyCredentialOption = GetPublicKeyCredentialOption(
                makeCredentialOptions.jsonString
            )
            // The request offers a single public-key option built from the server's JSON string.
            val getCredRequest = GetCredentialRequest(
                listOf(getPublicKeyCredentialOption)
            )
            assertionOptionsLiveData.removeObserver (assertionOptionsObserver)
            viewModelScope.launch {
                val result = getCredential(getCredRequest)

                // Runs once the prompt has finished, whether or not a credential came back.
                passkeyViewModelListener.onResult(true)
                result?.let {
                    assertionResponse = it
                    sendAssertion(it, userName)
                } ?: run {
                    passkeyViewModelListener.onResult(false)
                }
            }
        }
    }


    /**
     * Each success is matched by the id it was requested under. Payloads of an unexpected type
     * post nothing, but the two send replies still clear their pending credential.
     */
    override fun handleResponse(requestId: String?, result: Result2) {
        when(result){
            is SuccessResult->{
                requestId?.let {
                    when(it){
                        "MAKE_CREDENTIALS_OPTIONS"->{
                            val data = result.data
                            if(data is MakeCredentialOptions){
                                credentialOptionsLiveData.setValue(Resource<Any>(data))
                            }
                        }

                        "MAKE_ASSERTION_OPTIONS"->{
                            val data = result.data
                            if(data is MakeAssertionOptions){
                                assertionOptionsLiveData.setValue(Resource<Any>(data))
                            }
                        }
                        "MAKE_CREDENTIALS"->{
                            val data = result.data
                            if(data is String){
                                credentialCreatedLiveData.setValue(Resource<Any>(data))
                            }
                            // Cleared even when the payload is not a String, so a retry through
                            // credential is only possible after an error reply.
                            createResponse = null
                        }
                        "MAKE_ASSERTION"->{
                            val data = result.data
                            if(data is FormItem){
                                assertionLiveData.setValue(Resource<Any>(data))
                            }
                            // Cleared once the server answers, even when the payload is not
                            // login data.
                            assertionResponse = null
                        }
                        "DELETE_PASSKEY"->{
                            val data = result.data
                            if(data is String){
                                deletePasskeyLiveData.setValue(Resource<Any>(data))
                            }

                        }
                    }
                }
            }
            is ErrorResult->{
                // Unlike the other error cases, 106 posts nothing to errorLiveData; the details
                // below also carry result.message besides errMessage.
                if(result.code == 106) {
                    sendForceLogOutEvent()
                }
                else {
                    val d = ApiErrorDetails(
                        result.code,
                        requestId,
                        result.errMessage,
                        result.message
                    )
                    errorLiveData.setValue(Resource(d))

                }
            }
        }
    }

    fun startMakeCredential(
        displayName: String,
        userName: String,
        passkeyViewModelListener: PasskeyListener
    ){
        this.userName = userName
        this.passkeyViewModelListener = passkeyViewModelListener
        passkeyViewModelListener.onResult(true)
        // attType none, userVerification preferred and requireResidentKey true are passed to the
        // server, which shapes the options it returns from them.
        val param = HashMap<String, Any?>()
        param.apply {
            put("username", userName)
            put("displayName", displayName)
            put("attType", "none")
            put("authType", "")
            put("userVerification", "preferred")
            put("requireResidentKey", true)
        }
        // Taken before the request goes out, so even a reply that sets the value before
        // observeForever is attached counts as new.
        staleCredentialOptions = credentialOptionsLiveData.value
        passkeyServiceLazy.value.makeCredentialOptions(
            "MAKE_CREDENTIALS_OPTIONS",
            param
        )
        // The observer is attached after the request is sent; LiveData hands its current value to
        // a new observer, and the value held before the request is skipped.
        credentialOptionsLiveData.observeForever (credentialOptionsObserver)
    }

    /**
     * Starts a passkey sign-in for userName: asks the server for the assertion options, and the
     * assertion observer then runs the credential prompt and sends the signed answer.
     */
    fun startMakeAssertion(userName: String, passkeyViewModelListener: PasskeyListener) {
        // Unlike startMakeCredential, this does not call onResult(true) up front; the assertion
        // observer calls it after the prompt.
        this.userName = userName
        this.passkeyViewModelListener = passkeyViewModelListener
        val param = HashMap<String, Any?>()
        param["username"] = userName
        staleAssertionOptions = assertionOptionsLiveData.value
        passkeyServiceLazy.value.makeAssertionOptions("MAKE_ASSERTION_OPTIONS", param)
        // As in startMakeCredential, the observer is attached after the request and skips the
        // snapshot taken just above.
        assertionOptionsLiveData.observeForever(assertionOptionsObserver)
    }

    /**
     * Copies the authenticator's sign-in JSON into the shape the server request uses. It keeps id,
     * rawId and type, builds a response object with authenticatorData, clientDataJSON and
     * signature, and renames clientExtensionResults to extensions. optString turns a missing field
     * into an empty string, and put with a null value leaves the key out.
     */
    fun sendAssertion(assertionSuccess: PublicKeyCredential, userName: String) {

        val param = HashMap<String, Any?>()
        param.apply {
            put("username", userName)
        }

        val authenticatorAssertion = try {
            val credentialsResponseJson = JSONObject(assertionSuccess.authenticationResponseJson)
            // Left out of the request when the credential has no "response" object
            val responseJson = credentialsResponseJson.optJSONObject("response")?.let {
                JSONObject().apply {
                    val authenticatorData = it.optString("authenticatorData")
                    val clientDataJSON = it.optString("clientDataJSON")
                    val signature = it.optString("signature")
                    put("authenticatorData", authenticatorData)
                    put("clientDataJSON", clientDataJSON)
                    put("signature", signature)
                }
            }

            JSONObject().apply {
                put("id", credentialsResponseJson.optString("id"))
                put("rawId", credentialsResponseJson.optString("rawId"))
                put("response", responseJson)
                put("type", credentialsResponseJson.optString("type"))
                put("extensions", credentialsResponseJson.optJSONObject("clientExtensionResults"))
            }
        } catch (e: Exception) {
            // A parse failure still sends the request, with an empty authenticatorAssertion
            // object.
            e.printStackTrace()
            JSONObject()
        }


        param["authenticatorAssertion"] = authenticatorAssertion
        passkeyServiceLazy.value.makeAssertion(
            "MAKE_ASSERTION",
            param
        )
    }


    /**
     * Same reshaping for registration, adding authenticatorAttachment and keeping only
     * clientDataJSON and attestationObject in the response. clientDataJSON is sent under the key
     * clientDataJson.
     */
    fun sendAttestation(attestationSuccess: CreatePublicKeyCredentialResponse, userName: String) {

        val param = HashMap<String, Any?>()
        param.apply {
            put("username", userName)
        }

        val authenticatorAttestation = try {
            val credentialsResponseJson = JSONObject(attestationSuccess.registrationResponseJson)
            // Left out of the request when the credential has no "response" object
            val responseJson = credentialsResponseJson.optJSONObject("response")?.let {
                JSONObject().apply {
                    val clientDataJSON = it.optString("clientDataJSON")
                    val attestationObject = it.optString("attestationObject")
                    put("clientDataJson", clientDataJSON)
                    put("attestationObject", attestationObject)
                }
            }

            JSONObject().apply {
                put("id", credentialsResponseJson.optString("id"))
                put("rawId", credentialsResponseJson.optString("rawId"))
                put("authenticatorAttachment", credentialsResponseJson.optString("authenticatorAttachment"))
                put("response", responseJson)
                put("type", credentialsResponseJson.optString("type"))
                put("extensions", credentialsResponseJson.optJSONObject("clientExtensionResults"))
            }
        } catch (e: Exception) {
            // As in sendAssertion, unparsable JSON still sends MAKE_CREDENTIALS, with an empty
            // object.
            e.printStackTrace()
            JSONObject()
        }

        param["authenticatorAttestation"] = authenticatorAttestation
        passkeyServiceLazy.value.makeCredentials(
            "MAKE_CREDENTIALS",
            param
        )
    }

    /**
     * Shows the system create prompt for the given options JSON. Only CreateCredentialException is
     * caught: it is recorded to Crashlytics, logged and passed to callback, and null is returned.
     */
    private suspend fun createPasskey(
        activityContext: Activity,
        credentialManager: CredentialManager,
        requestJson: String,
        preferImmediatelyAvailableCredentials: Boolean,
        callback: (Exception) -> Unit
    ): CreatePublicKeyCredentialResponse? {
        val createPublicKeyCredentialRequest =
            CreatePublicKeyCredentialRequest(requestJson, preferImmediatelyAvailableCredentials = preferImmediatelyAvailableCredentials)


        return try {
            credentialManager.createCredential(
                activityContext,
                createPublicKeyCredentialRequest
            ) as CreatePublicKeyCredentialResponse
        } catch (e: CreateCredentialException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.d("PasskeyViewModel", "createPasskey: ${e.localizedMessage}")
            callback(e)
            null
        }
    }

    /**
     * Returns null without calling onFailure when the chosen credential is not a
     * PublicKeyCredential, so the caller's onResult(false) is then the only signal.
     */
    private suspend fun getCredential(getCredRequest: GetCredentialRequest): PublicKeyCredential?{
        return try {
            val activityContext = passkeyViewModelListener.getActivity()
            val result = credentialManager.getCredential(activityContext, getCredRequest)
            when (val credential = result.credential) {
                is PublicKeyCredential -> {
                    credential
                }
                else -> {
                    // Catch any unrecognized credential type here.
                    null
                }
            }

        } catch (e: GetCredentialException) {
            Log.d("PasskeyViewModel", "getCredential failed with exception: ${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
            // Failure is reported here; the caller then also sends onResult(true) followed by
            // onResult(false).
            passkeyViewModelListener.onFailure(e)
            null
        }

    }

    /**
     * observeForever has no lifecycle to end it, so an observer still waiting for options is
     * detached here. Removing one that already detached itself does nothing.
     */
    public override fun onCleared() {
        assertionOptionsLiveData.removeObserver (assertionOptionsObserver)
        credentialOptionsLiveData.removeObserver (credentialOptionsObserver)
    }
}
