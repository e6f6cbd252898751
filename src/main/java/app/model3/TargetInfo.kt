/*
 * Holds one link of a form field: its text, text key, kind, URL and link type. type and title
 * expose the kind and the text under other names. equals compares all five fields.
 */
package app.model3

class TargetInfo(
    val targetText: String,
    val targetTextMlKey: String,
    val targetType: String?,
    val url: String,
    val linkType: String?) {

    /** The link's kind (terms, privacy, faq, other) and text, as the form's link handler reads them. */
    val type: String? get() = targetType
    val title: String get() = targetText

    override fun toString(): String {
        return "TargetInfo(targetText=$targetText, targetTextMlKey=$targetTextMlKey, targetType=$targetType, url=$url, linkType=$linkType)"
    }
    override fun hashCode(): Int {
        // Each field is folded in with the multiplier 31. linkType goes through Kotlin's nullable
        // hashCode extension, so a null gives 0, the same as the explicit check on targetType.
        return (((targetText.hashCode() * 31 + targetTextMlKey.hashCode()) * 31 + (targetType?.hashCode() ?: 0)) * 31 + url.hashCode()) * 31 + linkType.hashCode()
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TargetInfo) return false

        val targetInfo = other as TargetInfo
        if (targetText != targetInfo.targetText) return false
        if (targetTextMlKey != targetInfo.targetTextMlKey) return false
        if (targetType != targetInfo.targetType) return false
        if (url != targetInfo.url) return false
        if (linkType != targetInfo.linkType) return false

        return true
    }
}
