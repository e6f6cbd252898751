package app.webkit

import java.lang.reflect.InvocationHandler
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil

/** Wraps a WebView provider's invocation handler in a support-library boundary interface. */
object BoundaryProxy {
    @JvmStatic
    fun <T : Any> createProxy(cls: Class<T>, handler: InvocationHandler?): T? =
        BoundaryInterfaceReflectionUtil.castToSuppLibClass(cls, handler)
}
