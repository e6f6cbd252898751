package app.usage

/** A utility's tab of the usage charts (its title, utility type and icon). */
typealias UtilityTab = UtilityTypeItem
