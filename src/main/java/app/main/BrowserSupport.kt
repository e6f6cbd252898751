package app.main

import app.payment.AuthToken
import app.util.SessionManager

/** The refresh token that came with the session's access token (the stored login data's). */
val AuthToken.refreshToken: String
    get() = SessionManager.loginItem?.defaultValue.orEmpty()
