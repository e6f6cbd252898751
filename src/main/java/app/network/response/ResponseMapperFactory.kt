/*
 * Provides a shared zero-argument factory, INSTANCE, that builds a new ResponseRepository each
 * time it is invoked.
 */
package app.network.response

import kotlin.jvm.internal.Lambda

class ResponseMapperFactory(arity: Int) : Lambda<ResponseRepository>(arity), Function0<ResponseRepository> {
    override fun invoke(): ResponseRepository {
        return ResponseRepository()
    }

    companion object {
        @JvmField
        val INSTANCE = ResponseMapperFactory(0)
    }
}
