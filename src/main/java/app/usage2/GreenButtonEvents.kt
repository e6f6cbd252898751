package app.usage2

import app.base.BaseFragment

/** Logs an event of the Green Button download screen. */
fun eventTrack(
    activity: BaseFragment,
    eventCategory: String,
    eventName: String,
    eventAction: String,
    eventLabel: String,
    flowName: String
) = activity.trackEvent(eventCategory, eventName, eventAction, eventLabel, flowName)
