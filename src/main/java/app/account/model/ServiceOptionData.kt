/*
 * Immutable pair of a service option's type and category.
 */
package app.account.model

data class ServiceOptionData(
    val type: String,
    val category: String
)
