package session

/** A host that ends the session when a screen it shows asks to log out (BaseActivity). */
interface LogoutListener {
    fun onLogout()
}
