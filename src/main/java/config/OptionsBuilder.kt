package config

/** Builds the Google Pay client's options: the environment (1 = production, 3 = test). */
class OptionsBuilder(val kind: Int) {
    var environment: Int = 3
        private set

    fun setEnvironment(environment: Int): OptionsBuilder {
        this.environment = environment
        return this
    }
}
