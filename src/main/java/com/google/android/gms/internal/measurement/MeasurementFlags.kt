package com.google.android.gms.internal.measurement

/*
 * The measurement settings that the app's copies of the analytics internals read (app.form2.
 * DynamicFormStub, DynamicFormHandler, FormDefaults): each group is a holder whose b.get() gives the
 * group's settings object, whose flags (static, per group) give their values through a(). A flag
 * holds its value for the process: nothing is fetched, so every flag keeps the value it is made
 * with (features off, no limits, no text) unless set.
 */

/** One setting: [a] reads its value. */
class MeasurementFlag<T>(@Volatile var value: T) {
    fun a(): T = value
}

/** A group's settings object, made once on the first get(). */
class MeasurementFlagGroup<T>(supplier: () -> T) {
    private val settings by lazy(supplier)

    fun get(): T = settings
}

/** The numeric and text settings of the upload group (k3_2). */
open class m3 {
    companion object {
        @JvmField val a = MeasurementFlag(0L)
        @JvmField val b = MeasurementFlag(0L)
        @JvmField val d = MeasurementFlag(0L)
        @JvmField val r = MeasurementFlag(0L)
        @JvmField val t = MeasurementFlag(0L)
        @JvmField val j = MeasurementFlag(0L)
        @JvmField val z = MeasurementFlag(0L)
        @JvmField val F = MeasurementFlag(0L)
        @JvmField val G = MeasurementFlag(0L)
        @JvmField val K = MeasurementFlag(0L)
        @JvmField val L = MeasurementFlag(0L)
        @JvmField val N = MeasurementFlag(0L)
        @JvmField val U = MeasurementFlag(0L)
        @JvmField val C = MeasurementFlag<String?>(null)
        @JvmField val D = MeasurementFlag<String?>(null)
        @JvmField val e = MeasurementFlag<String?>(null)
        @JvmField val f = MeasurementFlag<String?>(null)
        @JvmField val X = MeasurementFlag<String?>(null)
    }
}

class j3_2 : m3()

object k3_2 {
    @JvmField val b = MeasurementFlagGroup<m3> { j3_2() }
}

/** Feature switches, one group each (holder -> settings object). */
open class y3_2 {
    companion object {
        @JvmField val a = MeasurementFlag(false)
    }
}

object w3_2 {
    @JvmField val b = MeasurementFlagGroup { y3_2() }
}

open class z3_2 {
    companion object {
        @JvmField val a = MeasurementFlag(false)
    }
}

object x3_2 {
    @JvmField val b = MeasurementFlagGroup { z3_2() }
}

open class L3_2 {
    companion object {
        @JvmField val a = MeasurementFlag(false)
    }
}

object J3_2 {
    @JvmField val b = MeasurementFlagGroup { L3_2() }
}

open class F3_2 {
    companion object {
        @JvmField val b = MeasurementFlag(false)
    }
}

object D3 {
    @JvmField val b = MeasurementFlagGroup { F3_2() }
}

open class i4_2 {
    companion object {
        @JvmField val a = MeasurementFlag(false)
    }
}

object g4_2 {
    @JvmField val b = MeasurementFlagGroup { i4_2() }
}

open class K3_2 {
    companion object {
        @JvmField val a = MeasurementFlag(false)
        @JvmField val b = MeasurementFlag(false)
        @JvmField val d = MeasurementFlag(false)
    }
}

class H3_2 : K3_2()

object I3_2 {
    @JvmField val b = MeasurementFlagGroup<K3_2> { H3_2() }
}

open class t3_2 {
    companion object {
        @JvmField val a = MeasurementFlag(false)
        @JvmField val c = MeasurementFlag(false)
    }
}

class u3_2 : t3_2()

object r3_2 {
    @JvmField val b = MeasurementFlagGroup<t3_2> { u3_2() }
}

/** The session group's settings (its holder is y4_2, see y4_2.b in app.form2). */
open class A4_2 {
    companion object {
        @JvmField val b = MeasurementFlag(false)
        @JvmField val c = MeasurementFlag(false)
    }
}

class x4_2 : A4_2()
