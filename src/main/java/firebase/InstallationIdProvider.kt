package firebase

/** Gives the app installation's id (its Firebase installation id and auth token). */
fun interface InstallationIdProvider {
    fun getInstallationId(): InstallationId
}

/** An installation id; [id] is the Firebase installation id. */
class InstallationId(val id: String?, val authToken: String? = null)

/** Turns a settings response code into its label (the settings request's status texts). */
fun interface CodeMapper {
    fun map(code: Int): String
}
