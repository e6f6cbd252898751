package app.base

/**
 * Injects BaseActivity's fields; the activity component implements it, in the form Hilt generates.
 */
interface BaseActivity_GeneratedInjector {
    fun injectBaseActivity(activity: BaseActivity)
}
