/*
 * Holds one message attachment: its ids, its location as a URL or a Uri, a label, a type code, a
 * size and a duration. It travels between components as a Parcelable and can be written out as
 * JSON. writeToParcel and the Parcel constructor must stay in step, using the same eight fields in
 * the same order. detectType derives a type code from the URL through FileUtils, and toJson writes
 * four of the fields.
 */
package com.pelnelio.scm.module.message.model

import message.model.AttachmentCreator
import app.util.AppUtils
import app.util.FileUtils
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

class Attachment : Parcelable {
    // The fields are read and written as properties by the screens, and through the get/set
    // functions below by the rest; the JVM names keep the two apart.

    var messageDetailId: String? = ""
        @JvmName("getMessageDetailIdValue") get
        @JvmName("setMessageDetailIdValue") set
    var messageId: String? = ""
        @JvmName("getMessageIdValue") get
        @JvmName("setMessageIdValue") set
    var attachmentId: String? = ""
        @JvmName("getAttachmentIdValue") get
        @JvmName("setAttachmentIdValue") set
    var attachmentUrl = ""
        @JvmName("getAttachmentUrlValue") get
        @JvmName("setAttachmentUrlValue") set
    var attachmentLabel = ""
        @JvmName("getAttachmentLabelValue") get
        @JvmName("setAttachmentLabelValue") set
    var attachmentType = UNKNOWN
        @JvmName("getAttachmentTypeValue") get
        @JvmName("setAttachmentTypeValue") set
    var attachmentUri: Uri? = null
        @JvmName("getAttachmentUriValue") get
        @JvmName("setAttachmentUriValue") set
    var attachmentSize: Long = 0
        @JvmName("getAttachmentSizeValue") get
        @JvmName("setAttachmentSizeValue") set
    var attachmentDuration: Long = 0
        @JvmName("getAttachmentDurationValue") get
        @JvmName("setAttachmentDurationValue") set
    /**
     * This field is not written to the Parcel or to JSON, so an Attachment rebuilt from a Parcel
     * always has it false.
     */
    private var isFromServer = false

    constructor() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them. messageDetailId is not in the
     * parcel and keeps its default "". orEmpty turns a string that was written as null into "".
     */
    constructor(parcel: Parcel) : this() {
        attachmentId = parcel.readString().orEmpty()
        attachmentUrl = parcel.readString().orEmpty()
        attachmentUri = parcel.readParcelable(Uri::class.java.classLoader)
        attachmentLabel = parcel.readString().orEmpty()
        attachmentType = parcel.readInt()
        attachmentSize = parcel.readLong()
        attachmentDuration = parcel.readLong()
        messageId = parcel.readString().orEmpty()
    }

    /**
     * These Java-style setters can sit next to the property setters because each property setter
     * carries its own JVM name, such as setMessageIdValue, so the signatures do not clash.
     */
    fun setMessageId(messageId: String?) {
        this.messageId = messageId
    }

    fun setMessageDetailId(messageDetailId: String?) {
        this.messageDetailId = messageDetailId
    }

    fun setAttachmentId(attachmentId: String?) {
        this.attachmentId = attachmentId
    }

    fun setAttachmentUrl(attachmentUrl: String) {
        this.attachmentUrl = attachmentUrl
    }

    fun setAttachmentUri(attachmentUri: Uri?) {
        this.attachmentUri = attachmentUri
    }

    fun setAttachmentLabel(attachmentLabel: String) {
        this.attachmentLabel = attachmentLabel
    }

    fun setAttachmentType(attachmentType: Int) {
        this.attachmentType = attachmentType
    }

    fun setAttachmentSize(attachmentSize: Long) {
        this.attachmentSize = attachmentSize
    }

    fun setAttachmentDuration(attachmentDuration: Long) {
        this.attachmentDuration = attachmentDuration
    }

    fun setFromServer(fromServer: Boolean) {
        isFromServer = fromServer
    }

    /**
     * These getters return the same backing fields that the renamed property getters return.
     */
    fun getMessageDetailId(): String? = messageDetailId

    fun getAttachmentId(): String? = attachmentId

    fun getAttachmentUrl(): String = attachmentUrl

    fun getAttachmentUri(): Uri? = attachmentUri

    fun getAttachmentLabel(): String = attachmentLabel

    fun getAttachmentType(): Int = attachmentType

    fun getAttachmentSize(): Long = attachmentSize

    /**
     * The private boolean property is exposed to callers through this method only.
     */
    fun isFromServer(): Boolean {
        return isFromServer
    }

    /**
     * Only computes a code; it does not store it in attachmentType. An empty URL gives UNKNOWN
     * before any file check runs. An image match wins over a video match, and DOCUMENT is never
     * returned here.
     */
    fun detectType(): Int {
        return if (AppUtils.isEmpty(attachmentUrl))
            UNKNOWN
        else if (FileUtils.isImage(attachmentUrl))
            IMAGE
        else if (FileUtils.isVideo(attachmentUrl))
            VIDEO
        else
            UNKNOWN
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(attachmentId)
        parcel.writeString(attachmentUrl)
        // writeParcelable records the Uri's class, or a null marker, so readParcelable with Uri's
        // class loader restores either the Uri or null.
        parcel.writeParcelable(attachmentUri, flags)
        parcel.writeString(attachmentLabel)
        parcel.writeInt(attachmentType)
        parcel.writeLong(attachmentSize)
        parcel.writeLong(attachmentDuration)
        // messageId is written last. A new field must be appended here and read at the matching
        // position in the Parcel constructor.
        parcel.writeString(messageId)
    }

    override fun toString(): String {
        // The Uri appears only by its path; a null Uri prints as "null".
        return "Name: $attachmentLabel, Type: $attachmentType, Uri: ${attachmentUri?.path}, Path: $attachmentUrl"
    }

    @Throws(JSONException::class)
    fun toJson(): String {
        val `object` = JSONObject()
        `object`.put(KEY_ATTACHMENT_ID, attachmentId)
        `object`.put(KEY_ATTACHMENT_URL, attachmentUrl)
        `object`.put(KEY_ATTACHMENT_LABEL, attachmentLabel)
        `object`.put(KEY_ATTACHMENT_TYPE, attachmentType)
        return `object`.toString()
    }

    companion object {

        /**
         * These are the codes stored in attachmentType. UNKNOWN (4) is the default for a new
         * Attachment.
         */
        const val IMAGE = 1
        const val VIDEO = 2
        const val DOCUMENT = 3
        const val UNKNOWN = 4

        const val MULTIPLE_ATTACHMENT_ALLOWED = false

        private const val KEY_MESSAGE_DETAIL_ID = "MessageDetailId"
        private const val KEY_MESSAGE_ID = "MessageId"
        private const val KEY_ATTACHMENT_NAME = "FileName"
        private const val KEY_ATTACHMENT_ID = "attachmentId"
        private const val KEY_ATTACHMENT_URL = "attachmentURL"
        private const val KEY_ATTACHMENT_LABEL = "fileName"
        private const val KEY_ATTACHMENT_TYPE = "attachmentType"

        @JvmField
        val CREATOR = AttachmentCreator()
    }
}
