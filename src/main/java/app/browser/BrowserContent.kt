package app.browser

/**
 * The terms and privacy texts of GET_TERMS_CONDITIONS: [body] is the terms (HTML) the terms screen
 * shows, [privacyPolicy] the privacy text.
 */
class BrowserContent(
    val body: String,
    val privacyTermsId: Int,
    val utilityId: Int,
    val privacyPolicy: String
)
