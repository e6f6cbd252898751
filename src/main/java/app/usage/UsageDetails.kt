package app.usage

/** The chart selection under the filter sheet's name (UsageDetails(utilityType)). */
typealias UsageDetails = UsageRequest
