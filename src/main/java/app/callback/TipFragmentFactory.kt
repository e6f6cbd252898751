/*
 * A function object that returns a new ConfigDefaults on each call; SavingTipsFragment wraps it in
 * a LazyValue.
 */
package app.callback

object TipFragmentFactory : () -> ConfigDefaults {
    override operator fun invoke() = ConfigDefaults()
}
