package app.credentials.error

/** A failed passkey sign-in, under the package the sign-in callback imports. */
typealias ErrorResult = app.credentials.ErrorResult
