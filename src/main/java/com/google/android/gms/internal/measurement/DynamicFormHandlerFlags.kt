package com.google.android.gms.internal.measurement

/*
 * The measurement setting groups that com.lannebex.valrira.tiles.DynamicFormHandler.get() reads
 * besides those of MeasurementFlags.kt and FormDefaultsFlags.kt, in their form: a holder's b.get()
 * gives the group's settings object, whose companion flags give their values through a(). Where the
 * handler casts a group's object to a second name, that name is the same class.
 */

typealias S3_2 = R3_2
typealias I4_2 = H4_2
typealias f4_2 = i4_2
typealias D4_2 = G4_2
typealias q4_2 = p4_2

open class n3_2 {
    companion object {
        @JvmField val a = MeasurementFlag(false)
    }
}

class o3_2 : n3_2()

object l3_2 {
    @JvmField val b = MeasurementFlagGroup<n3_2> { o3_2() }
}

open class d4_2 {
    companion object {
        @JvmField val a = MeasurementFlag(false)
    }
}

class e4_2 : d4_2()

object b4_2 {
    @JvmField val b = MeasurementFlagGroup<d4_2> { e4_2() }
}

open class s3_2 {
    companion object {
        @JvmField val a = MeasurementFlag(0L)
    }
}

class p3_2 : s3_2()

object q3_2 {
    @JvmField val b = MeasurementFlagGroup<s3_2> { p3_2() }
}
