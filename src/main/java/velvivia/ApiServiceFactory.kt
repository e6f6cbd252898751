/*
 * Builds a new ApiClient from a context and optional certificate pin data on each call.
 */
package velvivia

import android.content.Context

object ApiServiceFactory : Function2<Context, CertificatePinData?, ApiClient> {
  override fun invoke(context: Context, certificatePinData: CertificatePinData?): ApiClient {
    return ApiClient(context, certificatePinData)
  }
}
