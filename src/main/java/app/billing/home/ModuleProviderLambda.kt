/*
 * Factory behind the module's lazy fields. Type 0 builds a refreshing ModuleEventListener, type 1
 * the bill-data ModuleObserver, and any other type the error ModuleObserver.
 */
package app.billing.home

class ModuleProviderLambda(
    private val param: HomeBillingModule,
    private val actionType: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (actionType) {
            0 -> ModuleEventListener(param, 0)
            1 -> ModuleObserver(param, 0)
            else -> ModuleObserver(param, 1)
        }
    }
}
