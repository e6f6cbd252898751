/*
 * Pairs a meter number with its type for MeterTypeLabel.
 */
package app.account.model

import app.usage.MeterType2

class MeterEntry(val meterNumber: String, val meterType: MeterType2)
