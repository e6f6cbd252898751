package imagedecoding

import app.util.LanguageItem

/** Shows the language chooser for the languages the server offers (the start screens' dialog host). */
interface BaseDialogFragment {
    fun showLanguageChooser(list: List<LanguageItem>)

    fun onStart()
}
