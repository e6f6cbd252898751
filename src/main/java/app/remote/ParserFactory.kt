/*
 * Each call returns a new UserApiRequests; instance holds one shared factory.
 */
package app.remote

class ParserFactory : () -> Any {
    override fun invoke(): Any {
        return UserApiRequests()
    }

    companion object {
        val instance = ParserFactory()
    }
}
