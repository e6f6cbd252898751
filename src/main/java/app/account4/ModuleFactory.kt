/*
 * Zero-argument function that returns a new OrderRequest on every call, so it never actually
 * returns null.
 */
package app.account4

class ModuleFactory : Function0<OrderRequest?> {
    override fun invoke(): OrderRequest? {
        return OrderRequest()
    }
}
