package com.google.android.gms.internal.measurement

/*
 * The measurement setting groups that FormDefaults.getFlagValue reads, in the form of
 * MeasurementFlags.kt: each holder's b.get() gives its settings object, whose companion flags give
 * their values through a(). Nothing is fetched: every flag keeps the value it is made with.
 */

open class R3_2 {
    companion object {
        @JvmField val a = MeasurementFlag(false)
    }
}

object P3_2 {
    @JvmField val b = MeasurementFlagGroup { R3_2() }
}

open class H4_2 {
    companion object {
        @JvmField val a = MeasurementFlag(false)
    }
}

object F4_2 {
    @JvmField val b = MeasurementFlagGroup { H4_2() }
}

open class j4_2 {
    companion object {
        @JvmField val a = MeasurementFlag(false)
    }
}

object h4_2 {
    @JvmField val b = MeasurementFlagGroup { j4_2() }
}

open class N4_2 {
    companion object {
        @JvmField val a = MeasurementFlag(false)
    }
}

object L4_2 {
    @JvmField val b = MeasurementFlagGroup { N4_2() }
}

open class G4_2 {
    companion object {
        @JvmField val b = MeasurementFlag(false)
    }
}

object E4_2 {
    @JvmField val b = MeasurementFlagGroup { G4_2() }
}

open class p4_2 {
    companion object {
        @JvmField val a = MeasurementFlag(false)
    }
}

object n4_2 {
    @JvmField val b = MeasurementFlagGroup { p4_2() }
}

open class W3_2 {
    companion object {
        @JvmField val a = MeasurementFlag(false)
    }
}

object U3_2 {
    @JvmField val b = MeasurementFlagGroup { W3_2() }
}

private val uploadLimitO = MeasurementFlag(0L)
private val uploadLimitR = MeasurementFlag(0L)
private val uploadLimitW = MeasurementFlag(0L)
private val uploadLimitV = MeasurementFlag(0L)

/** Numeric settings of the upload group (k3_2) that FormDefaults reads besides m3's own. */
val m3.Companion.O: MeasurementFlag<Long> get() = uploadLimitO
val m3.Companion.R: MeasurementFlag<Long> get() = uploadLimitR
val m3.Companion.W: MeasurementFlag<Long> get() = uploadLimitW
val m3.Companion.v: MeasurementFlag<Long> get() = uploadLimitV

private val uploadSettingL = MeasurementFlag(0L)
private val uploadSettingQ = MeasurementFlag(0L)
private val uploadSettingA = MeasurementFlag<String?>(null)
private val uploadSettingU = MeasurementFlag<String?>(null)
private val featureTextE = MeasurementFlag<String?>(null)
private val featureRateB = MeasurementFlag(0.0)
private val featureSwitchL3c = MeasurementFlag(false)
private val featureSwitchK3c = MeasurementFlag(false)

val m3.Companion.l: MeasurementFlag<Long> get() = uploadSettingL
val m3.Companion.q: MeasurementFlag<Long> get() = uploadSettingQ
val m3.Companion.A: MeasurementFlag<String?> get() = uploadSettingA
val m3.Companion.u: MeasurementFlag<String?> get() = uploadSettingU

/** The other settings of the feature groups i4_2, L3_2 and K3_2 that FormDefaults reads. */
val i4_2.Companion.e: MeasurementFlag<String?> get() = featureTextE
val i4_2.Companion.b: MeasurementFlag<Double> get() = featureRateB
val L3_2.Companion.c: MeasurementFlag<Boolean> get() = featureSwitchL3c
val K3_2.Companion.c: MeasurementFlag<Boolean> get() = featureSwitchK3c
