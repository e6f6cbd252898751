package testsupport

import android.content.Context
import android.credentials.CreateCredentialException
import android.credentials.CreateCredentialRequest
import android.credentials.CreateCredentialResponse
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import androidx.credentials.CredentialManagerCallback
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubcredentials.SoftwarePasskeyProvider
import java.util.concurrent.Executor

/**
 * The device's credential service for tests: Robolectric's android.credentials.CredentialManager has no
 * provider and never answers, so this shadow hands its requests to the passkey provider stand-in
 * (stubcredentials.SoftwarePasskeyProvider), converting them as the framework does.
 */
@Implements(value = CredentialManager::class, minSdk = 34)
class ShadowCredentialService {
    @Implementation
    fun createCredential(context: Context, request: CreateCredentialRequest, signal: CancellationSignal?, executor: Executor,
                         callback: OutcomeReceiver<CreateCredentialResponse, CreateCredentialException>) {
        val jetpack = androidx.credentials.CreateCredentialRequest.createFrom(request.type, request.credentialData, request.candidateQueryData, false)
        SoftwarePasskeyProvider(context).onCreateCredential(context, jetpack, signal, executor,
            object : CredentialManagerCallback<androidx.credentials.CreateCredentialResponse, androidx.credentials.exceptions.CreateCredentialException> {
                override fun onResult(result: androidx.credentials.CreateCredentialResponse) = callback.onResult(CreateCredentialResponse(result.data))
                override fun onError(e: androidx.credentials.exceptions.CreateCredentialException) =
                    callback.onError(CreateCredentialException(e.type, e.errorMessage?.toString()))
            })
    }

    @Implementation
    fun getCredential(context: Context, request: GetCredentialRequest, signal: CancellationSignal?, executor: Executor,
                      callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>) {
        val options = request.credentialOptions.map {
            androidx.credentials.CredentialOption.createFrom(it.type, it.credentialRetrievalData, it.candidateQueryData, false, emptySet())
        }
        SoftwarePasskeyProvider(context).onGetCredential(context, androidx.credentials.GetCredentialRequest(options), signal, executor,
            object : CredentialManagerCallback<androidx.credentials.GetCredentialResponse, androidx.credentials.exceptions.GetCredentialException> {
                override fun onResult(result: androidx.credentials.GetCredentialResponse) =
                    callback.onResult(GetCredentialResponse(Credential(result.credential.type, result.credential.data)))
                override fun onError(e: androidx.credentials.exceptions.GetCredentialException) =
                    callback.onError(GetCredentialException(e.type, e.errorMessage?.toString()))
            })
    }
}
