package x3

import android.os.Bundle
import android.os.IInterface
import com.google.android.gms.common.api.Api

/** The connection to the wallet service: [t] its interface, [B] the client's settings bundle. */
class j(private val service: IInterface, private val settings: Bundle) : Api.AnyClient {
    fun t(): IInterface = service

    fun B(): Bundle = settings
}
