package android.support.v4.media.session

/**
 * The app's decoder of the keys that com.pelnelio.scm.application.utils.SecureConstant reads from
 * its native library. Neither the library nor the decoding is part of this build (the keys stay
 * hidden), so every call refuses.
 */
object SessionParser {
    @JvmStatic
    fun decodeValue(encoded: String): String = throw UnsupportedOperationException("The app's keys are not available in this build")

    @JvmStatic
    fun decodeKey(encoded: String): String = throw UnsupportedOperationException("The app's keys are not available in this build")
}
