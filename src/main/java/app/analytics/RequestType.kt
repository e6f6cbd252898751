package app.analytics

import net.ralmero.ApiConfig

/** The URLs TicketAnalytics and audit.LanguageTagLaunch request. */
object RequestType {
    /** The countries (GET_USER_COUNTRIES), or the states of the country sent (GET_USER_STATES). */
    const val ticket = ApiConfig.configurationApiUrl + "api/1/Configuration/Countries"

    /** The labels of a module and sub-module in a language (GET_MULTILINGUAL_TAG). */
    const val multilingualTag = ApiConfig.configurationApiUrl + "api/1/Configuration/Multilingual"

    /** The languages the app offers (GET_LANGUAGE_TAG). */
    const val LANGUAGE_TAG = ApiConfig.configurationApiUrl + "api/1/Configuration/Languages"
}
