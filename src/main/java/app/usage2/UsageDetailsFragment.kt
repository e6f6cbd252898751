package app.usage2

/** The Green Button download screen under the name of its meter dropdown's dismiss listener. */
typealias UsageDetailsFragment = UsageOverviewFragment
