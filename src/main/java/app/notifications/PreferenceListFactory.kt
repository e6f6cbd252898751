/*
 * Supplies a new PreferenceCallback for the fragment on each invoke, passing 0 when type is 0 and
 * 1 for any other type.
 */
package app.notifications

class PreferenceListFactory(private val fragment: NotificationPreferencesFragment, private val type: Int) : Function0<PreferenceCallback> {

    override fun invoke(): PreferenceCallback {
        return when (type) {
            0 -> PreferenceCallback(fragment, 0)
            else -> PreferenceCallback(fragment, 1)
        }
    }
}
