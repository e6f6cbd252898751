/*
 * Supplies a new UrlOpener on every invoke().
 */
package app.help

object UrlOpenerFactory : () -> UrlOpener{
    override fun invoke()= UrlOpener()
}
