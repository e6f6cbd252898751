/*
 * Immutable record of one premise meter; endDate may be null.
 */
package app.account.model

import app.usage.MeterType2

data class PremiseMeter(
    val meterNumber: String,
    val meterDesc: String,
    val amiMeter: Boolean,
    val meterType: MeterType2,
    val endDate: String?,
    val extensions: Map<String, Any>
)
