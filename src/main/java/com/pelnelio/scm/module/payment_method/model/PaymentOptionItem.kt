/*
 * Wraps a payment option type and title as a chooser OptionItem that can be parceled. The type
 * serves as the option id, and a null type or title reads as an empty string.
 */
package com.pelnelio.scm.module.payment_method.model

import android.os.Parcel
import app.payment.PaymentOptionItemCreator
import com.pelnelio.scm.application.chooser.OptionItem

class PaymentOptionItem(
    private val paymentOptionType: String?,
    private val title: String?,
) : OptionItem() {

    override fun optionTitle(): String = title ?: ""

    override fun getDescription(): String = ""

    override fun optionSubtitle(): String? = null

    override fun optionId(): String = paymentOptionType ?: ""

    override fun describeContents(): Int = 0

    /**
     * Writes the type and then the title; CREATOR must read them back in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.paymentOptionType)
        parcel.writeString(this.title)
    }

    companion object {
        @JvmField
        val CREATOR = PaymentOptionItemCreator()
    }
}
