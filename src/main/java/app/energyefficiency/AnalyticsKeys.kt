package app.energyefficiency

import app.contactsupport.FaqRepository

/** Request paths the FAQ screens send (GET_FAQ_MODULES: the FAQ categories). */
object AnalyticsKeys {
    const val faqModules = FaqRepository.FAQ_MODULES_URL
}
