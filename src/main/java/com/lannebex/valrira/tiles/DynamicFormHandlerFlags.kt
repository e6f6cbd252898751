package com.lannebex.valrira.tiles

import com.google.android.gms.internal.measurement.G4_2
import com.google.android.gms.internal.measurement.H4_2
import com.google.android.gms.internal.measurement.MeasurementFlag
import com.google.android.gms.internal.measurement.R3_2
import com.google.android.gms.internal.measurement.i4_2
import com.google.android.gms.internal.measurement.m3
import com.google.android.gms.internal.measurement.p4_2

// The flags DynamicFormHandler.get() reads that the measurement groups do not declare themselves
// (the groups' own settings, as MeasurementFlags.kt makes them: nothing is fetched, so each keeps
// the value it is made with: features off, no limits, no text).

private val sessionSwitchR3 = MeasurementFlag(false)
private val sessionSwitchH4 = MeasurementFlag(false)
private val featureSwitchG4 = MeasurementFlag(false)
private val featureSwitchP4 = MeasurementFlag(false)
private val featureLimitI4 = MeasurementFlag(0L)
private val uploadLimits = HashMap<String, MeasurementFlag<Long>>()
private val uploadTextB = MeasurementFlag<String?>(null)

private fun uploadLimit(name: String): MeasurementFlag<Long> = synchronized(uploadLimits) { uploadLimits.getOrPut(name) { MeasurementFlag(0L) } }

internal val R3_2.Companion.b: MeasurementFlag<Boolean> get() = sessionSwitchR3
internal val H4_2.Companion.b: MeasurementFlag<Boolean> get() = sessionSwitchH4
internal val G4_2.Companion.a: MeasurementFlag<Boolean> get() = featureSwitchG4
internal val p4_2.Companion.b: MeasurementFlag<Boolean> get() = featureSwitchP4
internal val i4_2.Companion.d: MeasurementFlag<Long> get() = featureLimitI4

internal val m3.Companion.M: MeasurementFlag<Long> get() = uploadLimit("M")
@get:JvmName("getLowerM")
internal val m3.Companion.m: MeasurementFlag<Long> get() = uploadLimit("m")
internal val m3.Companion.g: MeasurementFlag<Long> get() = uploadLimit("g")
internal val m3.Companion.w: MeasurementFlag<Long> get() = uploadLimit("w")
internal val m3.Companion.T: MeasurementFlag<Long> get() = uploadLimit("T")
internal val m3.Companion.o: MeasurementFlag<Long> get() = uploadLimit("o")
internal val m3.Companion.n: MeasurementFlag<Long> get() = uploadLimit("n")
internal val m3.Companion.c: MeasurementFlag<Long> get() = uploadLimit("c")
internal val m3.Companion.k: MeasurementFlag<Long> get() = uploadLimit("k")
internal val m3.Companion.B: MeasurementFlag<String?> get() = uploadTextB
