package di

/** Provides a client object built from the app's context (a provider of the screen's components). */
interface ContextSource {
    fun provideClient(): Any
}
