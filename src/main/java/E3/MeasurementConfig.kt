package E3

/** The measurement's settings per app id: values set for an app override the flags' defaults. */
class MeasurementConfig {
    private val overrides = HashMap<String, Any?>()

    fun set(appId: String?, flag: v_2.Flag<*>, value: Any?) {
        overrides["${appId.orEmpty()}/${flag.name}"] = value
    }

    private fun value(appId: String?, flag: v_2.Flag<*>): Any? =
        overrides["${appId.orEmpty()}/${flag.name}"] ?: overrides["/${flag.name}"] ?: flag.defaultValue

    /** A flag's value for [appId]. */
    fun D(appId: String?, flag: v_2.Flag<Boolean>): Boolean = value(appId, flag) as Boolean

    /** A number setting's value for [appId]. */
    fun y(appId: String?, flag: v_2.Flag<Long>): Long = (value(appId, flag) as Number).toLong()
}
