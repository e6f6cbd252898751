package app.util.helpers

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.text.Editable
import android.text.Spannable
import android.util.Log
import android.view.View
import bitmaps.BitmapStore
import bufferio.BufferFiles
import bytes.Base64Alphabet
import bytes.ByteString
import cachewriting.CacheWriter
import checks.BoundsChecks
import com.google.android.gms.internal.measurement.B4_2
import com.google.android.gms.internal.measurement.a4_2
import com.google.android.gms.internal.measurement.c4_2
import com.google.android.gms.internal.measurement.k3_2
import com.google.android.gms.internal.measurement.m3
import com.google.android.gms.internal.measurement.m4_2
import com.google.android.gms.internal.measurement.o4_2
import com.google.android.gms.internal.measurement.z4_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import components.ComponentCreator
import componentscope.ComponentScope
import crypto.ProviderHolder
import decoding.DecodeCallbacks
import app.common.ErrorListener
import dialogs.SuccessDialogFragment
import app.dispatch3.DispatchAdapter
import encoding.CacheKey
import encoding.EncodeOptions
import encoding.FileEncoder
import app.model3.DynamicFormData
import app.font.FormField
import formhost.FormHost
import forms.FormFieldListener
import forms.FormSelectionListener
import gifs.AnimatedDrawable
import gifs.FrameLoader
import hex.HexDigits
import logging.LoggerRegistry
import resources.ResourceHolder
import textformat.TextFormatter
import updates.UpdateListener
import videodecoding.ExtractorInitializer
import videodecoding.RetrieverInitializer
import java.io.File
import java.io.IOException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Signature
import java.util.Arrays
import androidx.fragment.app.FragmentManager
import kotlin.text.Charsets

class BinaryCodec : BaseProfileViewHolder, TextFormatter, ComponentCreator, FormFieldListener, ProviderHolder, FormSelectionListener, DecodeCallbacks, UpdateListener, RetrieverInitializer, ExtractorInitializer, Continuation<Any?, Any?>, FileEncoder {

    @JvmField
    val mode: Int

    constructor(mode: Int) {
        this.mode = mode
    }

    constructor(values: IntArray, animator: ValueAnimator) {
        mode = 28
    }

    override fun alias(dynamicFormData: DynamicFormData, field: FormField?, host: FormHost?) {
        when (mode) {
            9 -> {}
            else -> {}
        }
    }

    override fun format(text: Spannable): Spannable {
        return text
    }

    override fun getEncodeStrategy(options: EncodeOptions?): Int {
        return 1
    }

    override fun getFile(key: CacheKey?): File? {
        return null
    }

    override fun create(container: ComponentScope?): Any? {
        return AnalyticsConnectorRegistrar.`_lambda$getComponents$0`(container)
    }

    override fun put(key: CacheKey?, writer: CacheWriter?) {}

    override fun isEmpty(text: Spannable): Boolean {
        return text.length == 0
    }

    override fun afterTextChanged(editable: Editable?) {}

    override fun getChecked(policies: DynamicFormData?) {
        // Not yet implemented
    }

    override fun onDecodeComplete(pool: BitmapStore?, bitmap: Bitmap?) {}

    override fun onObtainBounds() {}

    override fun clear() {}

    override fun initializeRetriever(retriever: MediaMetadataRetriever, data: Any) {
        // The data must be a ParcelFileDescriptor; anything else throws ClassCastException.
        retriever.setDataSource((data as ParcelFileDescriptor).fileDescriptor)
    }

    override fun update(index: Int, value: Any?) {}

    override fun isNotEmpty(text: Spannable): Boolean {
        return text.length > 0
    }

    @Throws(IOException::class)
    override fun initializeExtractor(extractor: MediaExtractor, data: Any) {
        extractor.setDataSource((data as ParcelFileDescriptor).fileDescriptor)
    }

    override fun then(task: Task<Any?>): Any? {
        if (!task.isSuccessful) {
            // A failed task is only logged; null is returned either way.
            Log.e("FirebaseCrashlytics", "Error fetching settings.", task.exception)
        }
        return null
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun getInstance(algorithm: String, provider: Provider?): Any {
        return when (mode) {
            // Mode 13 yields a KeyFactory; every other mode yields a Signature.
            13 -> if (provider == null) KeyFactory.getInstance(algorithm) else KeyFactory.getInstance(algorithm, provider)
            else -> if (provider == null) Signature.getInstance(algorithm) else Signature.getInstance(algorithm, provider)
        }
    }

    override fun encode(resource: Any, file: File, options: EncodeOptions?): Boolean {
        val drawable = (resource as ResourceHolder).get() as AnimatedDrawable
        var written: Boolean
        try {
            // Writes the GIF's undecoded source bytes; a read-only view keeps the decoder's buffer
            // from being altered.
            BufferFiles.writeToFile((drawable.state.frameLoader as FrameLoader).decoder.rawData.asReadOnlyBuffer(), file)
            written = true
        } catch (e: IOException) {
            // A write failure is reported as false rather than thrown; the warning is logged only
            // when that level is enabled.
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            written = false
        }
        return written
    }

    override fun getValue(): Any {
        return when (mode) {
            0 -> {
                a4_2.b.get()
                c4_2.b.a() as Boolean
            }
            1 -> {
                k3_2.b.get()
                (m3.S.a() as Long).toInt()
            }
            2 -> {
                m4_2.b.get()
                o4_2.c.a() as Boolean
            }
            3 -> {
                z4_2.b.get()
                B4_2.a.a() as Boolean
            }
            else -> {
                k3_2.b.get()
                (m3.J.a() as Long).toInt()
            }
        }
    }
companion object {


    fun String.decodeBase64(): ByteString? {
        // Touches the alphabet holder so its static state is initialized.
        Base64Alphabet.standard
        // Ignore trailing '=' padding and whitespace.
        val limit = run {
            // Trimming from the end means padding or whitespace in the middle is not removed here;
            // whitespace inside is skipped in the loop below.
            var end = this@decodeBase64.length
            while (end > 0) {
                val c = this@decodeBase64[end - 1]
                if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') break
                end--
            }
            end
        }

        // If the input includes an invalid character like '\u0000' we need to return null.
        val out = ByteArray((limit * 6L / 8L).toInt())
        var outCount = 0
        var accumulator = 0
        var charCount = 0

        for (i in 0 until limit) {
            val c = this[i]
            // Accepts both the standard alphabet ('+', '/') and the URL-safe one ('-', '_'), even
            // mixed in one string.
            val bits: Int = when (c) {
                in 'A'..'Z' -> c - 'A'
                in 'a'..'z' -> c - 'a' + 26
                in '0'..'9' -> c - '0' + 52
                '+', '-' -> 62
                '/', '_' -> 63
                '\n', '\r', ' ', '\t' -> continue
                else -> return null
            }

            // Only the low 24 bits matter; higher bits shift out of Int harmlessly because each
            // output step masks through toByte.
            accumulator = (accumulator shl 6) or bits
            charCount++

            if (charCount % 4 == 0) {
                out[outCount++] = (accumulator ushr 16).toByte()
                out[outCount++] = (accumulator ushr 8).toByte()
                out[outCount++] = accumulator.toByte()
            }
        }

        return when (charCount % 4) {
            0 -> {
                out
            }
            2 -> {
                // Two leftover characters hold 12 bits, of which the top 8 form one byte.
                out[outCount++] = (accumulator shl 12 ushr 16).toByte()
                out
            }
            3 -> {
                // Three leftover characters hold 18 bits, forming two bytes; the last 2 bits are
                // dropped.
                out[outCount++] = (accumulator shl 6 ushr 16).toByte()
                out[outCount++] = (accumulator shl 6 ushr 8).toByte()
                out
            }
            else -> {
                // One leftover character carries only 6 bits, which cannot form a byte, so the
                // input is rejected.
                return null // Dangling single character.
            }
        }.let { data ->
            when (outCount) {
                // The array is copied only when whitespace or a partial group left it shorter than
                // allocated.
                data.size -> ByteString(data) // No truncation is necessary.
                else -> ByteString(Arrays.copyOf(data, outCount))
            }
        }
    }

    fun decodeHex(hex: String): ByteString {
        // Odd-length input fails with IllegalArgumentException. An empty string gives an empty
        // ByteString.
        require(hex.length % 2 == 0) { "Unexpected hex string: $hex" }

        val result = ByteArray(hex.length / 2)
        for (i in result.indices) {
            val d1 = HexDigits.decodeHexDigit(hex[i * 2]) shl 4
            val d2 = HexDigits.decodeHexDigit(hex[i * 2 + 1])
            // The high digit is shifted 4 bits, so "7f" becomes 0x70 + 0x0F = 127.
            result[i] = (d1 + d2).toByte()
        }
        return ByteString(result)
    }


    fun resetAll() {
        for (tree in LoggerRegistry.trees) {
            // This calls itself rather than anything on the tree, so any non-empty registry
            // recurses until the stack overflows.
            resetAll()
        }
    }

    fun logAll(vararg args: kotlin.Any) {
        for (tree in LoggerRegistry.trees) {
            // Same recursion as resetAll: with any registered tree this never terminates normally.
            logAll(*args)
        }
    }



    fun String.fromUtf8(): ByteString {
        return ByteString(toByteArray(Charsets.UTF_8)).also {
            // Caches the source string so converting back to text does not need to decode the
            // bytes again.
            it.utf8 = this
        }
    }

    fun fromBytes(vararg data: Byte): ByteString {
        // Touches the class so its static state is initialized.
        ByteString.EMPTY
        BoundsChecks.checkOffsetAndCount(data.size, 0, data.size)
        // The copy keeps later changes to the caller's array from affecting the result.
        return ByteString(data.copyOfRange(0, data.size))
    }

    /** Shows the success dialog when a fragment manager is available. */
    fun showSuccessDialog(
        fragmentManager: FragmentManager?,
        bundle: Bundle,
        errorListener: ErrorListener?,
        clickListener: View.OnClickListener? = null,
        dispatchAdapter: DispatchAdapter? = null
    ) {
        // Without a fragment manager nothing is shown, and no error is reported.
        fragmentManager?.let { fm ->
            SuccessDialogFragment().apply {
                arguments = bundle
                sheetController = errorListener
                tracker = dispatchAdapter
                secondaryClickListener = clickListener
                // The register listener is always cleared; only the secondary click listener is
                // passed on.
                registerClickListener = null
                show(fm, "SuccessDialogFragment")
            }
        }
    }
}

}
