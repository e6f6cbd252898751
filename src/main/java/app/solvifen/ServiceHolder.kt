package app.solvifen

import app.error2.ApiErrorHandler
import lazyvalue.LazyValue
import net.ApiClient
import passkey.PasskeyViewModel

class ServiceHolder(callback: PasskeyViewModel):ApiClient(callback){
    /**
     * The parser is built on first read of value, not when the holder is constructed.
     */
    val solviFen=LazyValue(ServiceFactory)
    override fun getService():ApiErrorHandler{
       // The cast throws ClassCastException unless the parser built by ServiceFactory is also an
       // ApiErrorHandler.
       return solviFen.value as ApiErrorHandler
    }

}
