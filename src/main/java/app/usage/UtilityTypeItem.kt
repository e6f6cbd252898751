/*
 * Pairs a utility type number with its title and icon code.
 */
package app.usage

data class UtilityTypeItem(val title: String, val type: Int, val iconCode: String)
