/*
 * Singleton function object that returns a new PasskeyRequestParser on each call.
 */
package app.solvifen

object ServiceFactory : ()->PasskeyRequestParser{
    override fun invoke():PasskeyRequestParser{
        return PasskeyRequestParser()
    }
}
