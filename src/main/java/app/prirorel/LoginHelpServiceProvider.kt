/*
 * Factory that builds a new PriroRelService on each call, for use with LazyValue.
 */
package app.prirorel

object LoginHelpServiceProvider : () -> Any {
    override fun invoke(): Any {
        return PriroRelService()
    }
}
