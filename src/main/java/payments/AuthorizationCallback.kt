package payments

import errors.AuthorizationError

/** Told the client authorization (or why there is none) before a payments call runs. */
interface AuthorizationCallback {
    fun onAuthorizationResult(authorization: ObjectHasher?, error: AuthorizationError?)
}
