package app.help

/**
 * The screen behind the password-less enrolment sheet: signs in with the password the sheet asks
 * for (the sheet saves the user's password-less choice first).
 */
interface EnrollPasswordLessListener {
    fun performLogin(userName: String, password: String)
}
