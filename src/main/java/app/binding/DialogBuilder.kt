/*
 * Several unrelated roles share one class, and each role stores its own objects in the three
 * untyped slots context, callback and validations, casting them back on use. The static bind
 * methods make view-binding holders for an indicator pager card and a two-text offer layout. The
 * image-reader methods decode and probe a rewindable file descriptor. Tokenization results are
 * routed to a client and a result fragment, and buildKey checks SIV key parameters. Lists of
 * ContactValue are validated, with the outcome reported to a ClickListener, and a language chooser
 * is built and shown.
 */
package app.binding

import com.pelnelio.scm.R

import aead.SivKey
import aead.SivKeyParameters
import aead.SivVariant
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.account4.AccountEditor
import app.attachment.ui.ProfileDispatcher
import app.callback3.ClickListener
import app.callback3.ContactValue
import app.binding.CollectionStatics
import app.common.ImageReader
import app.delegate.ScreenHost
import app.binding.LanguageOptionCallback
import app.util.FormDataUtils
import app.util.LanguageItem
import app.util.SupportLinks
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import chooser.ui.DismissCallback
import chooser.ui.ItemSelectionBuilder2
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.application.chooser.OptionItemImpl
import android.webkit.WebView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMSwitchButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.wrapping_viewpager.WrappingViewPager
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator
import cryptobytes.ByteSequence
import datautil.AppUtils
import encoders.EncoderException
import encoders.TypeEncoder
import executors.TaskExecutor
import imagedecoding.BaseDialogFragment
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import module.items.AddressData
import org.json.JSONException
import org.json.JSONObject
import payments.BraintreeClient
import payments.HttpResponseCallback
import payments.ServiceStatusFragment
import protoencoding.ProtoWriterContext
import text.StringUtils
import app.views.ViewFinder
import app.font.FormField

// Shared holder of three values, used as view binding, callback, image reader, key builder and form validator
class DialogBuilder: HttpResponseCallback, ClickListener, ImageReader, BaseDialogFragment {
    /**
     * Generic slot whose type depends on the role: a view, an Android Context, an ArrayPool,
     * SivKeyParameters, an encoder map, a TaskExecutor, an AccountEditor or a DismissCallback;
     * each method casts it to the type it needs.
     */
    @JvmField
    var context: Any?=null
    /**
     * Second generic slot, holding for example the parser list, the tokenization client, the host
     * activity, the key material holder or the listener told the result of validate.
     */
    @JvmField
    var callback: Any?=null
    /**
     * Third generic slot, holding for example the file descriptor rewinder, the result fragment,
     * the ID requirement or the list of ContactValue being validated; a wrong type here fails only
     * at the cast inside the method that reads it.
     */
    @JvmField
    var validations: Any?=null

    // As the terms screen's binding (ActTermsAndCondition, built with its root, button, switch and
    // web view): the three views.
    val termsButton: SCMButton get() = context as SCMButton
    /**
     * These getters cast on each read, so calling them on an instance built for another role
     * throws ClassCastException.
     */
    val switchButton: SCMSwitchButton get() = callback as SCMSwitchButton
    val webView: WebView get() = validations as WebView

    companion object {
        @JvmField
        var instance: DialogBuilder? = null

        @JvmStatic
        fun bindIndicatorView(rootView: View): DialogBuilder {
            val id_indicator = R.id.indicator
            val dotsIndicator = ViewFinder.findChildViewById(
                rootView,
                id_indicator
            )
            if (dotsIndicator != null) {
                val id_pager = R.id.pager
                val wrappingViewPager = ViewFinder.findChildViewById(
                    rootView,
                    id_pager
                )
                if (wrappingViewPager != null) {
                    // Slot order here is indicator, then the root cast to MaterialCardView, then
                    // the pager; a root of any other type throws ClassCastException.
                    return DialogBuilder(
                        dotsIndicator, rootView as MaterialCardView, wrappingViewPager
                    )
                }
                val i2: Int = id_pager
                val resourceName: String = rootView.getResources().getResourceName(i2)
                // The exception message carries the full resource name of the missing ID, read
                // from the root view's resources.
                throw NullPointerException("Missing required view with ID: ".concat(resourceName))
            }
            val i: Int = id_indicator
            val resourceName: String = rootView.getResources().getResourceName(i)
            throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }

        @JvmStatic
        fun bindTextViews(rootView: View): DialogBuilder {
            val id_textViewHeader = R.id.textViewHeader
            val sCMTextView = ViewFinder.findChildViewById(
                rootView,
                id_textViewHeader
            )
            if (sCMTextView != null) {
                val id_textViewOffer1 = R.id.textViewOffer1
                val sCMTextView2 = ViewFinder.findChildViewById(
                    rootView,
                    id_textViewOffer1
                )
                if (sCMTextView2 != null) {
                    return DialogBuilder(
                        rootView as ConstraintLayout, sCMTextView, sCMTextView2
                    )
                }
                val i2: Int = id_textViewOffer1
                val resourceName: String = rootView.getResources().getResourceName(i2)
                throw NullPointerException("Missing required view with ID: ".concat(resourceName))
            }
            val i: Int = id_textViewHeader
            val resourceName: String = rootView.getResources().getResourceName(i)
            throw NullPointerException("Missing required view with ID: ".concat(resourceName))
        }
    }

    constructor() {

    }

    /**
     * Only the last three arguments are stored; the container does not end up in any slot.
     */
    constructor(container: ViewGroup,view: View,validator:View,validations:Any?) {
        this.context = view
        this.callback = validator
        this.validations = validations
    }

    constructor(context:Any?,callback:Any?,validations:Any?) {
        this.context = context
        this.callback = callback
        this.validations = validations
    }

    /**
     * The form-validation role needs this constructor, because setValidations and validate cast
     * validations to an ArrayList and would throw ClassCastException if it were null; callback
     * stays null until a listener is set.
     */
    constructor(f:Context) {
        this.context = f
        this.validations = ArrayList<Any>()
    }

    override fun decodeBitmap(options: BitmapFactory.Options): Bitmap? {
        // Rewinding first makes the decode start at byte 0, even when an earlier header probe has
        // moved the shared descriptor's position.
        val decodeFileDescriptor = BitmapFactory.decodeFileDescriptor((validations as ParcelFileDescriptorRewinder).rewindAndGet().getFileDescriptor(), null, options)
        return decodeFileDescriptor
    }

    override fun onTokenizationResult(payload: String?, error: Exception?) {
        // A payload that is not valid JSON is reported as a failure, with the given error if any,
        // else the parse error. When parsing succeeds, the success path runs even if an error is
        // also given. With no payload and no error, nothing is posted and onResult is not called.
        var parseError: Exception? = null
        val parsedResponse: JSONObject? = if (payload != null) {
            try {
                JSONObject(payload)
            } catch (e: JSONException) {
                parseError = e
                null
            }
        } else {
            null
        }
        if (parsedResponse != null) {
            // The success event is posted before onResult runs, and the failure branch below keeps
            // the same order.
            BraintreeClient.postAsync(callback as BraintreeClient, "card.rest.tokenization.success")
            (validations as ServiceStatusFragment).onResult(parsedResponse,null)
        } else if (error != null || parseError != null) {
            BraintreeClient.postAsync(
                callback as BraintreeClient,
                "card.rest.tokenization.failure"
            )
            (validations as ServiceStatusFragment).onResult(null,error ?: parseError)
        }
    }

    override fun onStart() {
    }

    @Throws(IOException::class)
    override fun getOrientation(): Int {
        // Parsers are tried in list order and the first one that gives a value other than -1 wins;
        // for example, if the first returns -1 and the second returns 6, the result is 6. With an
        // empty list the method returns -1.
        val length = (callback as List<ImageHeaderParser>).size
        var i = 0
        while (i < length) {
            var orientation = -1
            val parser = (callback as List<ImageHeaderParser>)[i]
            var `is`: RecyclableBufferedInputStream? = null
            try {
                `is` = RecyclableBufferedInputStream(
                    FileInputStream(
                        (validations as ParcelFileDescriptorRewinder).rewindAndGet().getFileDescriptor()
                    ), context as ArrayPool
                )
                // The ArrayPool in context serves both as the stream's buffer pool and as the
                // parser's pool.
                orientation = parser.getOrientation(`is`, context as ArrayPool)
            } finally {
                if (`is` != null) {
                    `is`.release()
                }
                (validations as ParcelFileDescriptorRewinder).rewindAndGet()
            }
            if (orientation != -1) {
                return orientation
            }
            i++
        }
        return -1
    }

    @Throws(IOException::class)
    override fun getImageType(): ImageHeaderParser.ImageType {
        // Works like getOrientation: the first parser that reports a type other than UNKNOWN
        // decides, and UNKNOWN is returned only when every parser gives UNKNOWN or the list is
        // empty.
        val len = (callback as List<ImageHeaderParser>).size
        for (i in 0 until len) {
            val parser = (callback as List<ImageHeaderParser>)[i]
            var type: ImageHeaderParser.ImageType
            var `is`: RecyclableBufferedInputStream? = null
            try {
                `is` = RecyclableBufferedInputStream(
                    FileInputStream(
                        (validations as ParcelFileDescriptorRewinder).rewindAndGet().getFileDescriptor()
                    ), context as ArrayPool
                )
                type = parser.getType(`is`)
            } finally {
                if (`is` != null) {
                    `is`.release()
                }
                (validations as ParcelFileDescriptorRewinder).rewindAndGet()
            }

            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN
    }

    /**
     * The incoming items are ignored. The address comes from the AddressData in callback and the
     * text from the FormField's edit text, with a missing text becoming an empty string, and both
     * go to the editor's presenter; a null editor makes the method do nothing.
     */
    override fun onItemsChanged(items: ArrayList<*>?) {
        val accountEditor = context as AccountEditor?
        if (accountEditor != null) {
            val address = (callback as AddressData).address
            val enteredText = (validations as FormField).editText.getText()?.toString() ?: ""
            accountEditor.presenter.updateAddress(address, enteredText)
        }
    }

    override fun onItemsAdded(items: ArrayList<*>?) {
    }

    override fun showLanguageChooser(list: List<LanguageItem>) {
        // Any dialog that is still showing is dismissed and the shared reference cleared, so only
        // one chooser is open at a time; exceptions thrown while dismissing are caught and the
        // method carries on.
        try {
            val currentDialog = AppUtils.currentDialog
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss()
            }
            AppUtils.currentDialog = null
        } catch (e: Exception) {
        }
        // The saved language code defaults to "EN_US" when no preference is stored.
        val userLangCode = ViewFinder.getPreference("EN_US","com.pelnelio.scm.language_code") as String?
        val strArr = arrayOfNulls<String>(list.size)
        val optionItemImplList = ArrayList<OptionItemImpl>()
        var optionItemImpl: OptionItemImpl? = null
        val size = list.size
        for (i in 0 until size) {
            strArr[i] = list[i].toString()
            val optionItemImpl2 = OptionItemImpl(list[i].languageCode, list[i].language, null, null, 12)
            optionItemImplList.add(optionItemImpl2)
            // The match ignores case, and a later match replaces an earlier one, so the last
            // matching item is preselected; with no match, no item is preselected.
            if (StringUtils.equals(userLangCode,list[i].languageCode,true)) {
                optionItemImpl = optionItemImpl2
            }
        }
        // In this role callback must be the ScreenHost activity, validations the selection
        // function passed to the adapter, and context the DismissCallback, which may be null.
        val supportActivity: FragmentActivity = callback as ScreenHost
        val languageAdapter = LanguageOptionCallback(
            validations as Function1<*, kotlin.Unit>?,
            list,
            supportActivity,
            0
        )
        val supportLinks = SupportLinks.helper
        val itemSelectDialogFragment = ItemSelectionBuilder2()
        itemSelectDialogFragment.pageTitle = FormDataUtils.getResourceString(2131954457)
        itemSelectDialogFragment.setItems(optionItemImplList, languageAdapter, optionItemImpl,context as DismissCallback?)
        itemSelectDialogFragment.show(supportActivity.getSupportFragmentManager())
    }

    @Throws(GeneralSecurityException::class)
    fun buildKey(): SivKey {
        // Both parameters (context) and key material (callback) must be present, otherwise the
        // final exception is thrown.
        if (context != null && callback != null) {

            val parameters = context as SivKeyParameters
            val length = parameters.keySizeBytes
            // The material is the ByteSequence held as target by the ProfileDispatcher in
            // callback; its length must equal keySizeBytes exactly, so 16 bytes of material
            // against 32-byte parameters gives "Key size mismatch".
            if (length == ((callback as ProfileDispatcher).target as ByteSequence).size) {
                val noPrefix = SivVariant.NO_PREFIX
                // The ID requirement in validations must be present exactly when the variant uses
                // a prefix, and absent for NO_PREFIX.
                if (parameters.variant != noPrefix && validations == null) {
                    throw GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement")
                }
                if (parameters.variant == noPrefix && validations != null) {
                    throw GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement")
                }
                // Output prefix: none, or a marker byte followed by the ID requirement
                val byteBufferAllocate: ByteBuffer
                val idRequirement: Int
                if (parameters.variant == noPrefix) {
                    ByteSequence.copyOf(ByteArray(0))
                } else if (parameters.variant == SivVariant.PREFIX_ZERO) {
                    // The prefix is five bytes: a marker byte, then the int ID big-endian, which
                    // is ByteBuffer's default order. For example, ID 0x01020304 gives 00 01 02 03
                    // 04 here and 01 01 02 03 04 for PREFIX_ONE.
                    byteBufferAllocate = ByteBuffer.allocate(5).put(0.toByte())
                    idRequirement = validations as Int
                    ByteSequence.copyOf(byteBufferAllocate.putInt(idRequirement).array())
                } else {
                    // Any variant other than the three handled here throws IllegalStateException,
                    // not GeneralSecurityException.
                    if (parameters.variant != SivVariant.PREFIX_ONE) {
                        throw IllegalStateException(
                            "Unknown AesGcmSivParameters.Variant: " + (context as SivKeyParameters).variant
                        )
                    }
                    byteBufferAllocate = ByteBuffer.allocate(5).put(1.toByte())
                    idRequirement = validations as Int

                    ByteSequence.copyOf(byteBufferAllocate.putInt(idRequirement).array())
                }
                return SivKey()
            }
            throw GeneralSecurityException("Key size mismatch")
        }
        throw GeneralSecurityException("Cannot build without parameters and/or key material")
    }

    @Throws(IOException::class)
    fun encode(
        toBeEncoded: Any?,
        ostream: ByteArrayOutputStream?
    ) {
        // The writer context is built from all three slots: context maps classes to encoders,
        // callback is a second map passed on as is, and validations is the fallback TypeEncoder.
        val encoderContext = ProtoWriterContext(
            ostream,
            context as Map<Any, Any>?,
            callback as Map<Any, Any>?,
            validations as TypeEncoder?
        )
        // A null value writes nothing and does not throw.
        if (toBeEncoded == null) {
            return
        }
        // The lookup uses the exact runtime class, so a subclass finds no encoder unless its own
        // class is a key, and then EncoderException is thrown.
        val objectEncoder: TypeEncoder? = (context as Map<Any, Any>)[toBeEncoded.javaClass] as TypeEncoder?
        if (objectEncoder != null) {
            objectEncoder.encode(toBeEncoded, encoderContext)
        } else {
            throw EncoderException("No encoder for " + toBeEncoded.javaClass)
        }
    }

    /**
     * Hands the command to the TaskExecutor stored in context, unchanged.
     */
    fun execute2(command: Runnable) {
        (context as TaskExecutor).execute(command)
    }

    fun validate() {
        val validValues = ArrayList<String>()
        val errorValues = ArrayList<String>()
        var allValid = true
        var oneValueExists = false
        // Errors from the previous run are cleared on every field first, so a field that now
        // passes shows no stale message.
        for (vContact in validations as ArrayList<ContactValue>) {
            vContact.layout?.error = null
            vContact.layout?.isErrorEnabled = false
        }
        for (contactValue in validations as ArrayList<ContactValue>) {
            // A non-null edit text is used even when it is empty; defaultValue is used only when
            // the layout, its edit text or the text is null. Contacts left with a null value are
            // skipped entirely and count neither as valid nor as failed.
            val value = (contactValue.layout?.editText?.text ?: contactValue.defaultValue)?.toString()

            if (value != null) {
                var valid = true
                // Validators run in order and the first failure stops the loop, so each contact
                // adds at most one error.
                for (check in contactValue.validators) {
                    if (!check.isValid(value)) {
                        val context2 = context as Context?
                        val hasErrorCode = if (check.code != -1) true else false
                        // The error text is chosen in this order: the string resource when code is
                        // not -1, then the message, then "Please enter."; for example, code -1
                        // with message "Bad email" shows "Bad email". A resource code needs a
                        // non-null Context in context.
                        if (hasErrorCode || !check.message.isNullOrEmpty()) {
                            contactValue.layout?.isErrorEnabled = true
                            if (check.code != -1) {
                                val errorString = context2!!.getString(check.code)
                                errorValues.add(errorString)
                                contactValue.layout?.error = errorString
                            } else if (!check.message.isNullOrEmpty()) {
                                errorValues.add(check.message!!)
                                contactValue.layout?.error = check.message
                            }
                        }else{
                            contactValue.layout?.isErrorEnabled = true
                            val errorString = "Please enter."
                            errorValues.add(errorString)
                            contactValue.layout?.error = errorString
                        }
                        valid = false
                        break
                    }
                }
                if (valid) {
                    for (extra in contactValue.extraChecks) {
                        // extra checks have no effect here
                    }
                }else{
                    // Once any contact fails, allValid stays false for the rest of the loop, and
                    // the failing value is never added to validValues.
                    allValid = valid
                    if (!valid) {
                        continue
                    }
                }
                oneValueExists = true
                validValues.add(value)
            }
        }
        // onItemsChanged gets the valid values only when at least one value was checked and none
        // failed. In every other case, including when no contact has a value, onItemsAdded gets
        // the error list, which may be empty.
        if (oneValueExists && allValid) {
            (callback as ClickListener?)?.onItemsChanged(validValues)
        } else {
            (callback as ClickListener?)?.onItemsAdded(errorValues)
        }
    }

    fun setValidations(validations: List<ContactValue?>) {
        // The list is refilled in place rather than replaced, and then validated at once, so the
        // listener hears the outcome during this call.
        val vContacts = this.validations as ArrayList<ContactValue?>
        vContacts.clear()
        vContacts.addAll(validations)
        validate()
    }
    fun setValidations(vararg validations: ContactValue) {
        val vContacts = this.validations as ArrayList<ContactValue>
        vContacts.clear()
        CollectionStatics.addAllFrom(vContacts,validations)
        validate()
    }

    /** The listener told the outcome of [validate] (the feedback form's name for [callback]). */
    var listener: Any?
        get() = callback
        set(value) {
            // Writing listener changes callback as well, since both are the same slot; a
            // non-ClickListener value makes validate throw at its final cast.
            callback = value
        }

    /** Checks the form [fields] now (their check states). */
    fun showFields(fields: List<FormField>) = setValidations(fields.map { it.fieldValidation })
}
