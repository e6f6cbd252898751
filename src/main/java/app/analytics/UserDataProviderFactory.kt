/*
 * Creates a fresh UserDataProvider each time it is invoked.
 */
package app.analytics

object UserDataProviderFactory : Function0<UserDataProvider> {
    override fun invoke(): UserDataProvider {
        return UserDataProvider()
    }
}
