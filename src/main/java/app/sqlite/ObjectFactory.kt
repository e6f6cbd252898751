package app.sqlite

// Supplies the value that TwoFactorApi creates lazily
object ObjectFactory : () -> UserRepository {

    /**
     * Every call builds a new UserRepository; nothing is cached here.
     */
    override fun invoke(): UserRepository {
        return UserRepository()
    }
}
