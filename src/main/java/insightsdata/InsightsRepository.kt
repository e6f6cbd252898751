package insightsdata

/** The source of the usage insights (SwitchingProvider kind 9's target). */
class InsightsRepository
