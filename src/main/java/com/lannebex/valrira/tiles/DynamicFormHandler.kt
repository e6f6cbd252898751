/*
 * Serves as a form-field callback target and value source whose behavior depends on the
 * constructor's kind number. The date callbacks give the current time as both bounds and offer no
 * selectable dates, and the field, focus and validation hooks do nothing. get() maps kind to one
 * stored setting, read through a chain of static accessors and returned as a Boolean, Int, Long or
 * String. The companion keeps a lazily created shared handler of kind 0. It also holds standalone
 * helpers: filtering and length-prefixed encoding of protocol names, and checks for the main
 * thread and the Dalvik VM.
 */
package com.lannebex.valrira.tiles

import android.os.Looper
import app.account.model.AccountDetails
import app.font.FormField
import helpers.BaseProfileViewHolder
import adapter.delegates.DateFieldCallbacks
import adapter.delegates.DateOptionSource
import adapter.delegates.OnFieldFocused
import adapter.delegates.OnFieldUpdated
import adapter.delegates.OnFieldValidated
import com.google.android.gms.internal.measurement.A4_2
import com.google.android.gms.internal.measurement.D4_2
import com.google.android.gms.internal.measurement.E4_2
import com.google.android.gms.internal.measurement.F4_2
import com.google.android.gms.internal.measurement.G4_2
import com.google.android.gms.internal.measurement.H3_2
import com.google.android.gms.internal.measurement.H4_2
import com.google.android.gms.internal.measurement.I3_2
import com.google.android.gms.internal.measurement.I4_2
import com.google.android.gms.internal.measurement.K3_2
import com.google.android.gms.internal.measurement.P3_2
import com.google.android.gms.internal.measurement.R3_2
import com.google.android.gms.internal.measurement.S3_2
import com.google.android.gms.internal.measurement.b4_2
import com.google.android.gms.internal.measurement.d4_2
import com.google.android.gms.internal.measurement.e4_2
import com.google.android.gms.internal.measurement.f4_2
import com.google.android.gms.internal.measurement.g4_2
import com.google.android.gms.internal.measurement.i4_2
import com.google.android.gms.internal.measurement.j3_2
import com.google.android.gms.internal.measurement.k3_2
import com.google.android.gms.internal.measurement.l3_2
import com.google.android.gms.internal.measurement.m3
import com.google.android.gms.internal.measurement.n3_2
import com.google.android.gms.internal.measurement.n4_2
import com.google.android.gms.internal.measurement.o3_2
import com.google.android.gms.internal.measurement.p3_2
import com.google.android.gms.internal.measurement.p4_2
import com.google.android.gms.internal.measurement.q3_2
import com.google.android.gms.internal.measurement.q4_2
import com.google.android.gms.internal.measurement.r3_2
import com.google.android.gms.internal.measurement.s3_2
import com.google.android.gms.internal.measurement.t3_2
import com.google.android.gms.internal.measurement.u3_2
import com.google.android.gms.internal.measurement.x4_2
import com.google.android.gms.internal.measurement.y4_2
import app.model3.DynamicFormData
import app.form2.b
import buffers.Buffer2
import collections.CollectionUtils2
import http.Protocol
import http.protocolName
import java.util.ArrayList
import java.util.Date

/**
 * kind is fixed at construction and read on every call to getMinDate, getMaxDate and get(), so one
 * handler always answers for the same setting.
 */
class DynamicFormHandler(val kind: Int) : OnFieldValidated, OnFieldUpdated, OnFieldFocused,
    DateOptionSource, DateFieldCallbacks, BaseProfileViewHolder {

    private fun recordDate(selectedDate: DynamicFormData, includeTime: Date) {

    }

    /**
     * No dates are offered for any field, so anything that lists options from this source gets an
     * empty list.
     */
    override fun getDateOptions(dynamicFormData: DynamicFormData): List<Date> {
        return emptyList()
    }

    private fun logDate(selectedDate: DynamicFormData, parseTime: Date) {

    }

    /**
     * Both branches build a new Date, so kind 5 and every other kind get the current time at the
     * moment of the call. getMaxDate makes its own Date, so a max read right after a min equals it
     * or is a few milliseconds later.
     */
    override fun getMinDate(selectedDate: DynamicFormData?): Date {
        return when (kind) {
            5 -> Date()
            else -> Date()
        }
    }

    override fun getMaxDate(dynamicFormData: DynamicFormData): Date {
        return when (kind) {
            5 -> Date()
            else -> Date()
        }
    }

    override fun setDate(selectedDate: DynamicFormData?, targetDate: Date?) {

    }

    override fun onFieldFocused(editableFieldData: DynamicFormData?) {

    }

    override fun onFieldUpdated(data: DynamicFormData) {

    }

    override fun onFieldValidated(
        dynamicFormData: DynamicFormData,
        profileData: AccountDetails,
        field: FormField
    ) {

    }

    companion object {
        /**
         * Public and mutable, so code outside getInstance can replace or clear it; getInstance
         * only fills it while it is null.
         */
        @JvmField
        var instance: DynamicFormHandler? = null

        // Names of the given protocols, leaving out HTTP/1.0.
        @JvmStatic
        fun protocolNames(protocols: List<Protocol>): ArrayList<String> {
            // filterTo copies into a fresh list and keeps order, so the caller's list is
            // untouched; for [HTTP_1_0, a, b] the result is [a, b], and an empty list gives an
            // empty result.
            val protocols1:MutableList<Protocol> = protocols.filterTo(mutableListOf(), { it -> it != Protocol.HTTP_1_0 })
            val arrayList = ArrayList<String>(CollectionUtils2.collectionSizeOrDefault(protocols1))
            for (item in protocols1) {
                arrayList.add(item.protocolName)
            }
            return arrayList
        }

        // Each protocol name is written after its length.
        @JvmStatic
        fun encodeProtocols(protocols: List<Protocol>): ByteArray {
            val result = Buffer2()
            // Goes through protocolNames, so HTTP/1.0 never appears in the encoding and entries
            // follow the input order.
            for (protocol in protocolNames(protocols)) {
                result.writeVarint(protocol.length)
                result.writeUtf8(protocol)
            }
            // Reading result.size bytes takes everything written, so an input that is empty or
            // holds only HTTP/1.0 gives an empty array.
            return result.readByteArray(result.size)
        }

        @JvmStatic
        fun getInstance(): DynamicFormHandler {
            // The null check and the creation sit under a lock on the class object, so threads
            // racing on the first call share one handler. That handler has kind 0, so its get()
            // takes the else branch.
            synchronized(DynamicFormHandler::class.java) {
                if(instance == null){
                    instance = DynamicFormHandler(0)
                }
                return instance as DynamicFormHandler
            }
        }

        @JvmStatic
        fun isMainThread(): Boolean {
            // Looper.myLooper() is null on a thread that never prepared a looper, so such threads
            // report false rather than failing.
            return Looper.myLooper() == Looper.getMainLooper()
        }

        @JvmStatic
        fun isDalvikVm(): Boolean {
            // The literal is on the left, so a missing property (null) just compares unequal and
            // gives false; the match is exact and case-sensitive.
            return "Dalvik" == System.getProperty("java.vm.name")
        }
    }

    // Reads the measurement flag value selected by kind.
    override fun get(): Any? {
        // Each branch calls get() on a static b field and casts the result through two types,
        // which throws ClassCastException if the object is not of those types. The branch then
        // yields its last expression, the a() of a static member cast to the stated type. Kinds 8
        // to 28 each pick a branch of their own.
        return when (kind) {
            8 -> {
                r3_2.b.get() as u3_2 as t3_2
                t3_2.c.a() as Boolean
            }
            9 -> {
                P3_2.b.get() as S3_2 as R3_2
                R3_2.b.a() as Boolean
            }
            10 -> {
                F4_2.b.get() as I4_2 as H4_2
                H4_2.b.a() as Boolean
            }
            // toInt() keeps only the low 32 bits of the Long, so 4294967297 becomes 1 and
            // 2147483648 becomes -2147483648; the same holds for every branch that converts to
            // Int.
            11 -> {
                k3_2.b.get() as j3_2 as m3
                (m3.M.a() as Long).toInt()
            }
            12 -> {
                k3_2.b.get() as j3_2 as m3
                (m3.m.a() as Long).toInt()
            }
            13 -> {
                l3_2.b.get() as o3_2 as n3_2
                n3_2.a.a() as Boolean
            }
            14 -> {
                // Unlike the converting branches, kinds 14, 15 and 18 return the Long unchanged,
                // so callers receive a Long for these kinds.
                k3_2.b.get() as j3_2 as m3
                m3.g.a() as Long
            }
            15 -> {
                k3_2.b.get() as j3_2 as m3
                m3.w.a() as Long
            }
            16 -> {
                k3_2.b.get() as j3_2 as m3
                (m3.T.a() as Long).toInt()
            }
            17 -> {
                k3_2.b.get() as j3_2 as m3
                (m3.o.a() as Long).toInt()
            }
            18 -> {
                g4_2.b.get() as f4_2 as i4_2
                i4_2.d.a() as Long
            }
            19 -> {
                k3_2.b.get() as j3_2 as m3
                (m3.n.a() as Long).toInt()
            }
            20 -> {
                k3_2.b.get() as j3_2 as m3
                (m3.c.a() as Long).toInt()
            }
            21 -> {
                k3_2.b.get() as j3_2 as m3
                (m3.k.a() as Long).toInt()
            }
            22 -> {
                // The cast is to String?, so a null value passes through as null; the non-null
                // Boolean and Long casts in other branches throw on null instead.
                k3_2.b.get() as j3_2 as m3
                m3.B.a() as String?
            }
            23 -> {
                k3_2.b.get() as j3_2 as m3
                m3.X.a() as String?
            }
            24 -> {
                I3_2.b.get() as H3_2 as K3_2
                K3_2.d.a() as Boolean
            }
            25 -> {
                b4_2.b.get() as e4_2 as d4_2
                d4_2.a.a() as Boolean
            }
            26 -> {
                q3_2.b.get() as p3_2 as s3_2
                (s3_2.a.a() as Long).toInt()
            }
            27 -> {
                y4_2.b.get() as x4_2 as A4_2
                A4_2.b.a() as Boolean
            }
            28 -> {
                E4_2.b.get() as D4_2 as G4_2
                G4_2.a.a() as Boolean
            }
            else -> {
                // Reached for any kind outside 8 to 28, including 0, so an unlisted kind still
                // yields this Boolean rather than an error.
                n4_2.b.get() as q4_2 as p4_2
                p4_2.b.a() as Boolean
            }
        }
    }
}
