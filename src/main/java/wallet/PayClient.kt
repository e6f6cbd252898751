package wallet

// Stand-in for the Google Pay (Play services wallet) client, which no served package provides and which is a
// payment service that is not rebuilt: it runs the readiness call it is given, and that answers "not ready".

import android.content.Context
import com.google.android.gms.common.api.internal.o_2
import com.google.android.gms.tasks.Task
import config.OptionsBuilder
import payments.PaymentsTaskAction

/** The Google Pay API's name, as a client is built for it. */
object PayApis {
    @JvmField
    val api: String = "Wallet.API"
}

/** The Google Pay client's options: the environment that its builder chose. */
class PayClientOptions(builder: OptionsBuilder) {
    val environment: Int = builder.environment
}

/** An "is ready to pay" request: the request JSON (API version, allowed payment methods). */
class ReadyToPayRequest {
    var json: String? = null
}

/** The Google Pay client of a context (stand-in): runs an API call (`c`) and hands back its task. */
class PayClient(
    val context: Context,
    val activity: Any?,
    val api: Any?,
    val options: PayClientOptions,
    val settings: Any?
) {
    fun c(type: Int, call: o_2): Task<Boolean> = (call.execute as PaymentsTaskAction).run(options)
}
