package app.util

import app.dispatch.TaskDispatcher

/** The getter form of [TaskDispatcher.target] that WeatherRefreshAction calls. */
fun TaskDispatcher.getTarget(): Any? = target
