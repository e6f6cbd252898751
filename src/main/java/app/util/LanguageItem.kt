/*
 * Holds a language name and code, which Gson serializes under the keys "language" and
 * "languageCode". It has read-only getters and a "name : code" text form.
 */
package app.util

import com.google.gson.annotations.SerializedName

class LanguageItem(languageName: String, languageCode: String) {
    @SerializedName("language")
    private var language: String = languageName

    @SerializedName("languageCode")
    private var languageCode: String = languageCode

    fun getLanguageCode(): String {
        return languageCode
    }

    fun getLanguage(): String {
        return language
    }

    override fun toString(): String {
        return "$language : $languageCode"
    }
}
