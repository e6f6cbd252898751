package callbacks

/** Receives the languages the server offers (the language list request). */
fun interface LanguageCallback {
    fun onLanguagesLoaded(languages: List<*>)
}
