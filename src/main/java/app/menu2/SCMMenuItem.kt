/*
 * One popup menu row: id, label, optional icon text, colour flag.
 */
package app.menu2

data class SCMMenuItem(
    val id: String,
    val label: String,
    val iconText: String? = null,
    val changeIconColor: Boolean = false
)
