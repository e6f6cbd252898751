/*
 * Casts the result to Resource and otherwise ignores it.
 */
package app.help

import app.result.Resource

internal object NoOpResultHandler : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        p1 as Resource<*>
    }
}
