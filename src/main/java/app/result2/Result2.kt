/*
 * Sealed base for results; each subclass shares a mutable code and message.
 */
package app.result2

sealed class Result2 {
     var code=101
     var message=""
     val label=""
}
