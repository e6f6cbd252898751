/*
 * Gives a do-nothing implementation of several form, option and layout callback interfaces, and
 * its only real work is fetchValue, which maps the type code fixed at construction to one stored
 * value. The option and field callbacks return null, empty lists or nothing, so subclasses
 * override only what they need. Each fetchValue branch first calls get() on a holder and casts
 * that result, then reads a static entry with a() and casts it to Long, Int, Boolean or String?. A
 * holder or value of another type throws ClassCastException.
 */
package app.form2

import metrics.FieldMetrics
import layout.LayoutSpec
import app.account.model.BillCycleEntry
import app.account.model.PremiseMeter
import helpers.ValueProvider
import adapter.delegates.ChooserCallbacks
import adapter.delegates.OnFieldBound
import adapter.delegates.OnPlanSelected
import adapter.delegates.OptionProvider
import adapter.delegates.OptionSource
import com.pelnelio.scm.application.chooser.OptionItem
import app.model3.DynamicFormData
import com.google.android.gms.internal.measurement.A4_2
import com.google.android.gms.internal.measurement.D3
import com.google.android.gms.internal.measurement.F3_2
import com.google.android.gms.internal.measurement.I3_2
import com.google.android.gms.internal.measurement.J3_2
import com.google.android.gms.internal.measurement.K3_2
import com.google.android.gms.internal.measurement.L3_2
import com.google.android.gms.internal.measurement.g4_2
import com.google.android.gms.internal.measurement.i4_2
import com.google.android.gms.internal.measurement.k3_2
import com.google.android.gms.internal.measurement.m3
import com.google.android.gms.internal.measurement.r3_2
import com.google.android.gms.internal.measurement.t3_2
import com.google.android.gms.internal.measurement.w3_2
import com.google.android.gms.internal.measurement.x3_2
import com.google.android.gms.internal.measurement.y3_2
import com.google.android.gms.internal.measurement.y4_2
import com.google.android.gms.internal.measurement.z3_2

open class DynamicFormStub(val type: Int) : FieldMetrics, ChooserCallbacks, OnFieldBound,
    OnPlanSelected, OptionProvider, OptionSource, ValueProvider {

    // Reads the measurement flag value selected by type
    override fun fetchValue(): Any? {
        // The branches are not in numeric order. Codes 7, 16, 12, 13, 14, 15, 19 and 20 all read
        // Long entries from the same holder type, while each Boolean code uses a different holder.
        return when (type) {
            7 -> {
                k3_2.b.get() as m3
                m3.a.a() as Long
            }

            8 -> {
                w3_2.b.get() as y3_2
                y3_2.a.a() as Boolean
            }
            9 -> {
                x3_2.b.get() as z3_2
                z3_2.a.a() as Boolean
            }

            16 -> {
                k3_2.b.get() as m3
                m3.t.a() as Long
            }
            24 -> {
                J3_2.b.get() as L3_2
                L3_2.a.a() as Boolean
            }
            26 -> {
                D3.b.get() as F3_2
                F3_2.b.a() as Boolean
            }
            27 -> {
                y4_2.b.get() as A4_2
                A4_2.c.a() as Boolean
            }
            12 -> {
                k3_2.b.get() as m3
                m3.G.a() as Long
            }
            17 -> {
                g4_2.b.get() as i4_2
                i4_2.a.a() as Boolean
            }
            13 -> {
                k3_2.b.get() as m3
                m3.b.a() as Long
            }
            14 -> {
                k3_2.b.get() as m3
                m3.r.a() as Long
            }
            18 -> {
                I3_2.b.get() as K3_2
                K3_2.b.a() as Boolean
            }
            28 -> {
                k3_2.b.get() as m3
                (m3.K.a() as Long).toInt()
            }
            11 -> {
                k3_2.b.get() as m3
                (m3.L.a() as Long).toInt()
            }
            10 -> {
                k3_2.b.get() as m3
                (m3.N.a() as Long).toInt()
            }
            15 -> {
                k3_2.b.get() as m3
                m3.U.a() as Long
            }
            19 -> {
                k3_2.b.get() as m3
                m3.d.a() as Long
            }
            20 -> {
                k3_2.b.get() as m3
                m3.F.a() as Long
            }
            21 -> {
                k3_2.b.get() as m3
                // Codes 21, 22, 23 and 25 cast to String?, so a null entry comes back as null,
                // while the Long and Boolean casts fail on null.
                m3.D.a() as String?
            }
            22 -> {
                k3_2.b.get() as m3
                m3.f.a() as String?
            }
            23 -> {
                k3_2.b.get() as m3
                m3.C.a() as String?
            }
            25 -> {
                k3_2.b.get() as m3
                m3.e.a() as String?
            }
            else -> {
                r3_2.b.get() as t3_2
                t3_2.a.a() as Boolean
            }
        }
    }

    /**
     * The option and field callbacks answer with null or a fresh empty list, so callers get no
     * option, state or selection from this class.
     */
    override fun getFieldState(dynamicFormData: DynamicFormData): BillCycleEntry? = null

    override fun getOption(dynamicFormData: DynamicFormData): OptionItem? = null

    override fun getOptionList(dynamicFormData: DynamicFormData): ArrayList<OptionItem> = ArrayList()

    override fun getOptions(dynamicFormData: DynamicFormData): ArrayList<OptionItem> = ArrayList()

    override fun getSelectedOption(dynamicFormData: DynamicFormData?): OptionItem? = null

    override fun selectOption(dynamicFormData: DynamicFormData, optionItem: OptionItem) { /* No-op */ }

    override fun onFieldBound(data: DynamicFormData, premiseMeter: PremiseMeter?) { /* No-op */ }

    override fun onPlanSelected(dynamicFormData: DynamicFormData) {
        if (dynamicFormData.values?.isEmpty() == true) {
        }
    }

    // FieldMetrics members
    override fun endFraction(): Float = 1.0f
    /**
     * The fraction range covers the whole 0 to 1 interval, and hasChangedAt reports no change at
     * any fraction.
     */
    override fun startFraction(): Float = 0.0f
    override fun currentSpec(): LayoutSpec = throw IllegalStateException("not implemented")
    override fun isCachedAt(fraction: Float): Boolean = throw IllegalStateException("not implemented")
    override fun hasChangedAt(fraction: Float): Boolean = false

    /**
     * Reports itself empty whatever its type.
     */
    override fun isEmpty(): Boolean = true
}
