/*
 * Picks behaviour by an integer mode fixed at construction and serves several library callback
 * contracts from one class. In getInstance, mode 13 yields a KeyFactory and any other mode a
 * Signature; the two-argument constructor always sets mode 28. The remaining members check whether
 * text is empty, bind a ParcelFileDescriptor to a media retriever or extractor, log failed tasks,
 * and write GIF bytes to a file. The disk-cache methods keep no data. The companion copies bytes
 * into a ByteString and shows a success dialog.
 */
package app.util.helpers

import android.animation.ValueAnimator
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.text.Editable
import android.text.Spannable
import android.util.Log
import android.view.View
import com.bumptech.glide.util.ByteBufferUtil
import okio.ByteString
import okio.ByteString.Companion.toByteString
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.crypto.tink.subtle.EngineWrapper
import app.common.ErrorListener
import transaction.status.TransactionStatusSheet as SuccessDialogFragment
import app.dispatch3.DispatchAdapter
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskCache.Writer as CacheWriter
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.gif.GifDrawable
import app.model3.DynamicFormData
import app.font.FormField
import app.state.StateListener
import java.io.File
import java.io.IOException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Signature
import androidx.fragment.app.FragmentManager
import kotlin.text.Charsets

class BinaryCodec : StateListener, EngineWrapper<Any>, Continuation<Any?, Any?>, DiskCache {

    /**
     * Set once by a constructor. getInstance reads it to choose the crypto class, and alias
     * switches on it with two empty branches.
     */
    @JvmField
    val mode: Int

    constructor(mode: Int) {
        this.mode = mode
    }

    /**
     * Both arguments are ignored and the mode is fixed at 28, so getInstance on such an instance
     * returns Signature objects.
     */
    constructor(values: IntArray, animator: ValueAnimator) {
        mode = 28
    }

    fun alias(dynamicFormData: DynamicFormData, field: FormField?, host: Any?) {
        when (mode) {
            9 -> {}
            else -> {}
        }
    }

    override fun normalizeText(text: Spannable): Spannable {
        return text
    }

    fun getEncodeStrategy(options: Options?): Int {
        return 1
    }

    /**
     * Always reports a miss. Because put stores nothing, a get after a put for the same key still
     * returns null.
     */
    override fun get(key: Key): File? {
        return null
    }

    override fun put(key: Key, writer: CacheWriter) {}

    override fun delete(key: Key) {}

    override fun isEmpty(text: Spannable): Boolean {
        return text.length == 0
    }

    fun afterTextChanged(editable: Editable?) {}

    fun getChecked(policies: DynamicFormData?) {
        // Not yet implemented
    }

    override fun clear() {}

    /**
     * The data must be a ParcelFileDescriptor. Any other type throws ClassCastException before the
     * retriever is touched.
     */
    fun initializeRetriever(retriever: MediaMetadataRetriever, data: Any) {
        retriever.setDataSource((data as ParcelFileDescriptor).fileDescriptor)
    }

    fun update(index: Int, value: Any?) {}

    override fun isNotEmpty(text: Spannable): Boolean {
        return text.length > 0
    }

    @Throws(IOException::class)
    fun initializeExtractor(extractor: MediaExtractor, data: Any) {
        extractor.setDataSource((data as ParcelFileDescriptor).fileDescriptor)
    }

    /**
     * Only failed tasks are logged, with the task's exception. Null is returned either way, so the
     * continued task's result is null.
     */
    override fun then(task: Task<Any?>): Any? {
        if (!task.isSuccessful) {
            Log.e("FirebaseCrashlytics", "Error fetching settings.", task.exception)
        }
        return null
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun getInstance(algorithm: String, provider: Provider?): Any {
        // A null provider uses the default provider lookup, and a non-null one is passed through;
        // for example, mode 13 with "EC" calls KeyFactory.getInstance("EC", provider).
        return when (mode) {
            13 -> if (provider == null) KeyFactory.getInstance(algorithm) else KeyFactory.getInstance(algorithm, provider)
            else -> if (provider == null) Signature.getInstance(algorithm) else Signature.getInstance(algorithm, provider)
        }
    }

    fun encode(resource: Any, file: File, options: Options?): Boolean {
        // The resource must wrap a GifDrawable, and its raw data buffer is written to the file
        // unchanged.
        val drawable = (resource as Resource<*>).get() as GifDrawable
        var written: Boolean
        try {
            ByteBufferUtil.toFile(drawable.buffer, file)
            written = true
        } catch (e: IOException) {
            // An IOException is swallowed and reported as false. The warning is logged only when
            // the tag's level allows it.
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            written = false
        }
        return written
    }

companion object {


    fun fromBytes(vararg data: Byte): ByteString {
        // Touches the class so its static state is initialized.
        ByteString.EMPTY
        // Copies every byte, so a call with no arguments gives an empty ByteString.
        return data.copyOfRange(0, data.size).toByteString()
    }

    /** Shows the success dialog when a fragment manager is available. */
    fun showSuccessDialog(
        fragmentManager: FragmentManager?,
        bundle: Bundle,
        errorListener: ErrorListener?,
        clickListener: View.OnClickListener? = null,
        dispatchAdapter: DispatchAdapter? = null
    ) {
        // With a null fragment manager nothing is built or shown.
        fragmentManager?.let { fm ->
            SuccessDialogFragment().apply {
                arguments = bundle
                sheetController = errorListener
                tracker = dispatchAdapter
                secondaryClickListener = clickListener
                // This field is cleared, while the other listener fields take the arguments, any
                // of which may be null.
                registerClickListener = null
                // The tag is the name the fragment manager records for this dialog.
                show(fm, "SuccessDialogFragment")
            }
        }
    }
}

}
