package usage

/**
 * The tips lists' row actions (SwitchingProvider kinds 6 and 7): open, share, add to goal, as
 * app.callback.TipActionHandler does for the educational (0) and saving (1) tips screens.
 */
typealias UsageActions = app.callback.TipActionHandler

/** The educational tips screen (SwitchingProvider kind 6's target). */
typealias UsageChartFragment = app.callback.EducationalTipsFragment
