/*
 * Value pair of workflow and module strings with data-class equality.
 */
package redirection

data class RedirectionRequest(val workflow: String, val module: String)
