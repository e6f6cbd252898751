/*
 * Carries one bus event: its subject number and optional payload.
 */
package app.result

data class SCMEvent(
    val subject: Int,
    val data: Any?
)
