/*
 * Base for input checks: subclasses decide isValid, and the error-string constructor sets code to
 * -1 and keeps the message.
 */
package app.validation

abstract class Validator {

    var code: Int = 0

    var message: String? = null
        private set

    constructor()

    constructor(errorString: String) {
        code = -1
        this.message = errorString

    }

    abstract fun isValid(input: String): Boolean
}
