/*
 * Holds a single session identifier string as an immutable data value.
 */
package app.deps

data class SessionDetails(val sessionId: String)
