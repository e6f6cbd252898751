package e0

import androidx.credentials.exceptions.domerrors.DomError

/**
 * A WebAuthn DOM error by its code: the code-th of the DOM error types in the order the passkey
 * result parsers list them (abort = 0 … wrong document = 28), as androidx.credentials' DomError.
 */
class a_2(val code: Int) : DomError(TYPES[code]) {
    companion object {
        private val TYPES = arrayOf(
            "ABORT", "CONSTRAINT", "DATA_CLONE", "DATA", "ENCODING", "HIERARCHY_REQUEST",
            "IN_USE_ATTRIBUTE", "INVALID_CHARACTER", "INVALID_MODIFICATION", "INVALID_NODE_TYPE",
            "INVALID_STATE", "NAMESPACE", "NETWORK", "NO_MODIFICATION_ALLOWED", "NOT_ALLOWED",
            "NOT_FOUND", "NOT_READABLE", "NOT_SUPPORTED", "OPERATION", "OPT_OUT", "QUOTA_EXCEEDED",
            "READ_ONLY", "SECURITY", "SYNTAX", "TIMEOUT", "TRANSACTION_INACTIVE", "UNKNOWN", "VERSION",
            "WRONG_DOCUMENT"
        ).map { "androidx.credentials.TYPE_${it}_ERROR" }
    }
}
