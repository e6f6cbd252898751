package client

import android.content.Context
import velvivia.CertificatePinData

/** What the shared HTTP client is built from: the context and the certificate pins (null for none). */
class ClientParams(val context: Context, val config: CertificatePinData?)
