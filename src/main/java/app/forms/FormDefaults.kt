/*
 * Answers form-field and flag queries for one type code fixed at construction. getFlagValue
 * switches on that code to choose which pair of holders to read and how to cast the result. Both
 * date bounds return the current moment. The remaining callbacks return null or an empty list, or
 * do nothing, so a field bound here gets no options, no selection and no stored state. The
 * companion keeps one shared static slot.
 */
package app.forms

import app.account.model.BillCycleEntry
import app.account.model.PremiseMeter
import com.google.android.gms.internal.measurement.E4_2
import com.google.android.gms.internal.measurement.F4_2
import com.google.android.gms.internal.measurement.G4_2
import com.google.android.gms.internal.measurement.H4_2
import com.google.android.gms.internal.measurement.I3_2
import com.google.android.gms.internal.measurement.J3_2
import com.google.android.gms.internal.measurement.K3_2
import com.google.android.gms.internal.measurement.L3_2
import com.google.android.gms.internal.measurement.L4_2
import com.google.android.gms.internal.measurement.N4_2
import com.google.android.gms.internal.measurement.P3_2
import com.google.android.gms.internal.measurement.R3_2
import com.google.android.gms.internal.measurement.U3_2
import com.google.android.gms.internal.measurement.W3_2
import com.google.android.gms.internal.measurement.g4_2
import com.google.android.gms.internal.measurement.h4_2
import com.google.android.gms.internal.measurement.i4_2
import com.google.android.gms.internal.measurement.j4_2
import com.google.android.gms.internal.measurement.k3_2
import com.google.android.gms.internal.measurement.m3
import com.google.android.gms.internal.measurement.n4_2
import com.google.android.gms.internal.measurement.p4_2
import com.google.android.gms.internal.measurement.O
import com.google.android.gms.internal.measurement.R
import com.google.android.gms.internal.measurement.W
import com.google.android.gms.internal.measurement.v
import com.google.android.gms.internal.measurement.l
import com.google.android.gms.internal.measurement.q
import com.google.android.gms.internal.measurement.A
import com.google.android.gms.internal.measurement.u
import com.google.android.gms.internal.measurement.e
import com.google.android.gms.internal.measurement.b
import com.google.android.gms.internal.measurement.c
import com.pelnelio.scm.application.chooser.OptionItem
import adapter.delegates.ChooserCallbacks
import adapter.delegates.DateFieldCallbacks
import adapter.delegates.DateOptionSource
import adapter.delegates.OnFieldBound
import adapter.delegates.OnFieldCleared
import app.model3.DynamicFormData
import helpers.BaseProfileViewHolder
import helpers.FlagSupplier
import java.util.Date

class FormDefaults(val type: Int) : DateOptionSource, DateFieldCallbacks, OnFieldCleared, OnFieldBound, ChooserCallbacks, FlagSupplier, BaseProfileViewHolder {

    private fun applyEndDate(dynamicFormData: DynamicFormData?, date: Date?) {}

    private fun applyStartDate(dynamicFormData: DynamicFormData?, date: Date?) {}

    /**
     * Ignores both arguments and returns null for every input, so callers must handle a null
     * result.
     */
    override fun formatValue(value: String?, pattern: String?): String? {
        return null
    }

    /**
     * Each branch calls get() on one holder, then reads a() from another and casts the result; a
     * value of another runtime type throws ClassCastException. Codes 8 to 28 each have a branch;
     * any other code, such as 0 or 29, takes else and yields a Boolean.
     */
    override fun getFlagValue(): Any? {
        return when(type){
            8->{
                P3_2.b.get()
                R3_2.a.a() as Boolean
            }
            9->{
                F4_2.b.get()
                H4_2.a.a() as Boolean
            }
            // Codes 10, 11, 16, 19 and 20 narrow a Long with toInt, which keeps only the low 32
            // bits: 5L gives 5, and so does 4294967301L.
            10->{
                k3_2.b.get()
                (m3.O.a() as Long).toInt()
            }
            11->{
                k3_2.b.get()
                (m3.R.a() as Long).toInt()
            }
            // Codes 12, 13 and 14 return the Long unchanged.
            12->{
                k3_2.b.get()
                m3.W.a() as Long
            }
            13->{
                k3_2.b.get()
                m3.v.a() as Long
            }
            14->{
                k3_2.b.get()
                m3.z.a() as Long
            }
            15->{
                I3_2.b.get()
                K3_2.a.a() as Boolean
            }
            16->{
                k3_2.b.get()
                (m3.j.a() as Long).toInt()
            }
            // Codes 17, 21 and 22 may return a null String; code 18 returns a Double.
            17->{
                g4_2.b.get()
                i4_2.e.a() as String?
            }
            18->{
                g4_2.b.get()
                i4_2.b.a() as Double
            }
            19->{
                k3_2.b.get()
                (m3.l.a() as Long).toInt()
            }
            20->{
                k3_2.b.get()
                (m3.q.a() as Long).toInt()
            }
            21->{
                k3_2.b.get()
                m3.A.a() as String?
            }
            22->{
                k3_2.b.get()
                m3.u.a() as String?
            }
            23->{
                h4_2.b.get()
                j4_2.a.a() as Boolean
            }
            24->{
                J3_2.b.get()
                L3_2.c.a() as Boolean
            }
            25->{
                L4_2.b.get()
                N4_2.a.a() as Boolean
            }
            26->{
                I3_2.b.get()
                K3_2.c.a() as Boolean
            }
            27->{
                E4_2.b.get()
                G4_2.b.a() as Boolean
            }
            28->{
                n4_2.b.get()
                p4_2.a.a() as Boolean
            }
            else->{
                U3_2.b.get()
                W3_2.a.a() as Boolean
            }
        }
    }



     /**
      * Ignores the form data and returns a new Date holding the moment of the call; code 2 gets
      * the same result as every other code.
      */
     override fun getMinDate(dynamicFormData: DynamicFormData?): Date? {
        return  when(type){
            2->{
                Date()
            }
            else->{
                Date()
            }
        }
    }

    override fun onFieldBound(data: DynamicFormData, meter: PremiseMeter?) {}
     /**
      * Builds a new empty mutable list on each call, so a caller that adds to it does not change
      * later results.
      */
     override fun getOptionList(dynamicFormData: DynamicFormData): ArrayList<OptionItem?> {
        return ArrayList()
    }

    override fun onFieldCleared(data: DynamicFormData) {}
     override fun getSelectedOption(dynamicFormData: DynamicFormData): OptionItem? {
        return  null
    }

    override fun selectOption(dynamicFormData: DynamicFormData, item: OptionItem?) {}
     /**
      * Like getMinDate it returns the current moment, so a min and max read one after the other
      * differ only by the time between the two calls.
      */
     override fun getMaxDate(dynamicFormData: DynamicFormData?): Date? {
        return when(type){
            2->{
                Date()
            }
        else->{
               Date()
        }

        }
    }

    /**
     * The when has no branches, so no type code has any effect and the date is dropped.
     */
    override fun setDate(dynamicFormData: DynamicFormData?, date: Date?) {
        when (type) {

        }
    }

    override fun getFieldState(dynamicFormData: DynamicFormData): BillCycleEntry? {
        return  null
    }

    /**
     * emptyList gives a read-only list, unlike the mutable one from getOptionList.
     */
    override fun getDateOptions(dynamicFormData: DynamicFormData): List<Any?> {
        return emptyList()
    }


    companion object{
        @JvmField
        var instance: FormDefaults? = null
    }

}
