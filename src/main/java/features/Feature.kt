package features

import androidx.webkit.internal.ApiFeature
import androidx.webkit.internal.ConditionallySupportedFeature
import androidx.webkit.internal.WebViewFeatureInternal

/** A WebView feature that may be supported or not (androidx.webkit's). */
typealias ConditionalFeature = ConditionallySupportedFeature

/** One of androidx.webkit's WebView features: its name, and whether the framework or the installed WebView has it. */
class Feature(private val api: ApiFeature) : ConditionallySupportedFeature by api {
    val name: String get() = api.publicFeatureName

    fun isSupportedByPlatform(): Boolean = api.isSupportedByFramework

    fun isSupportedByRuntime(): Boolean = api.isSupportedByWebView

    companion object {
        /** Every WebView feature that androidx.webkit has registered. */
        val registered: Set<ConditionalFeature>
            get() = ApiFeature.values().mapTo(HashSet()) { Feature(it) }
    }
}

/** androidx.webkit's feature constants; reading [initialFeature] loads them, which registers every feature. */
object FeatureConstants {
    val initialFeature: ConditionalFeature get() = WebViewFeatureInternal.VISUAL_STATE_CALLBACK
}
