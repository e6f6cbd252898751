package analytics

/** The owner of an analytics repository (AnalyticsHelper), built for it by app.base.DispatchLambda kind 25. */
interface AnalyticsCallback
