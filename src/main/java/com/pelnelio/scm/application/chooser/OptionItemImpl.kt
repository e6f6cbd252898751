package com.pelnelio.scm.application.chooser

import android.os.Parcel
import android.os.Parcelable

/**
 * A plain chooser option made from its id and title, with an optional subtitle and description.
 */
class OptionItemImpl @JvmOverloads constructor(
    private val itemId: String,
    private val itemTitle: String,
    private val itemSubtitle: String? = null,
    private val itemDescription: String? = null
) : OptionItem() {

    /** The same option; the trailing Int is the default-argument mask some calls carry. */
    constructor(itemId: String, itemTitle: String, itemSubtitle: String?, itemDescription: String?, @Suppress("UNUSED_PARAMETER") mask: Int) :
        this(itemId, itemTitle, itemSubtitle, itemDescription)

    override fun optionId(): String = itemId
    override fun getKey(): String = itemId
    override fun optionTitle(): String = itemTitle
    override fun getLabel(): String = itemTitle
    override fun optionSubtitle(): String? = itemSubtitle
    override fun optionDescription(): String = itemDescription.orEmpty()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(itemId)
        dest.writeString(itemTitle)
        dest.writeString(itemSubtitle)
        dest.writeString(itemDescription)
    }

    override fun equals(other: Any?): Boolean = other is OptionItemImpl && other.itemId == itemId && other.itemTitle == itemTitle

    override fun hashCode(): Int = itemId.hashCode() * 31 + itemTitle.hashCode()

    override fun toString(): String = itemTitle

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OptionItemImpl> = object : Parcelable.Creator<OptionItemImpl> {
            override fun createFromParcel(source: Parcel): OptionItemImpl =
                OptionItemImpl(source.readString().orEmpty(), source.readString().orEmpty(), source.readString(), source.readString())

            override fun newArray(size: Int): Array<OptionItemImpl?> = arrayOfNulls(size)
        }
    }
}
