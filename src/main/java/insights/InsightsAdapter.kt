package insights

import insightsdata.InsightsRepository

/** The insights list over [repository] (SwitchingProvider kind 9). */
class InsightsAdapter(val repository: InsightsRepository)
