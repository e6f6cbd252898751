package app.dispatch

import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

/** The WebView provider's entry points under their support-library types (DispatchAdapter over a provider factory). */
interface Dispatchable {
    fun getStatics(): StaticsBoundaryInterface

    fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface

    fun getSupportedFeatures2(): Array<String>
}
