/*
 * Supplies the date bounds and the appointment choices for a stop-service form, reading and
 * writing state held on the StopServiceFragment it is given (serviceSelection, stopDate,
 * appointment). The date picker is bounded by the selection's lastDate and nextDueDate, with the
 * current time used when there is no selection. getOptionList fills stopDate when it is unset and
 * builds the option items from it. getSelectedOption makes the first past bill the appointment
 * when none is chosen, while selectOption and setDate replace or reset it. setDate also turns off
 * validation on the appointmentTime field, recomputes stopDate for the picked date and refreshes
 * the step.
 */
package app.stopservice

import adapter.delegates.DateFieldCallbacks
import adapter.delegates.OptionSource
import app.account.model.ServiceEntry
import app.mapper.toOptionItem
import app.model3.DynamicFormData
import com.pelnelio.scm.application.chooser.OptionItem
import java.util.Date

class AppointmentSlotHandler(private val formState: StopServiceFragment) : OptionSource,
    DateFieldCallbacks {
    
    override fun getMinDate(field: DynamicFormData): Date {
        val serviceSelection = formState.serviceSelection
        return serviceSelection?.lastDate ?: Date()
    }

    /**
     * stopDate is derived here only while it is null, so a value already set by setDate is kept on
     * later calls.
     */
    override fun getOptionList(field: DynamicFormData): ArrayList<OptionItem>? {
        if (formState.stopDate == null) {
            val serviceInfo = formState.serviceInfo
            // The derivation runs only when the service date is in the past and the service type
            // is non-empty; otherwise stopDate stays null before the items are built.
            if (DynamicFormFragment.Companion.isDateInPast(if (serviceInfo != null) serviceInfo.serviceDate else null)) {
                val serviceType: String? = formState.serviceInfo?.serviceType
                if (!serviceType.isNullOrEmpty()) {
                    val serviceSelection = formState.serviceSelection
                    val stopDate = if (serviceSelection != null) {
                        val nextDueDate = serviceSelection.nextDueDate
                        // The default stop date is the bill that findBillByDate returns for the
                        // selection's next due date.
                        formState.serviceSelection?.findBillByDate(nextDueDate)
                    } else null
                    formState.stopDate = stopDate
                }
            }
        }
        return DynamicFormFragment.Companion.buildServiceItems(
            formState.stopDate,
            formState.serviceSelection
        )
    }

    override fun getSelectedOption(field: DynamicFormData): OptionItem? {
        val serviceSelection = formState.serviceSelection
        if (serviceSelection?.pastBills != null) {
            val bills = serviceSelection?.pastBills
            // A default is picked only while no appointment exists, so a choice made through
            // selectOption is not overwritten on the next call.
            if (bills!!.size > 0 && formState.appointment == null) {
                val currentBills = formState.serviceSelection?.pastBills
                formState.appointment = currentBills!![0]
                val appointmentField =
                    formState.findFormItemByName("appointmentTime", formState.steps)
                if (appointmentField != null) {
                    val currentValue = appointmentField.value
                    val appointment = formState.appointment
                    // The default appointment's formatted label is written into the
                    // appointmentTime field, which is found here by name and in setDate by
                    // parameter name.
                    appointmentField.updateValue(
                        currentValue,
                        app.util.AppUtils.formatValue(appointment!!.label)
                    )
                }
            }
        }
        val appointment = formState.appointment
        return if (appointment != null) appointment.toOptionItem() else null
    }

    override fun selectOption(field: DynamicFormData, optionItem: OptionItem) {
        var serviceEntry: ServiceEntry? = null

        val bills = formState.serviceSelection?.pastBills
        if (bills != null) {
            // Bills are matched to the option title by label, ignoring case; when nothing matches,
            // the appointment becomes null.
            serviceEntry = bills.firstOrNull { it.label.equals(optionItem.getTitle(), true) }
        }
        formState.appointment = serviceEntry
    }

    override fun getMaxDate(field: DynamicFormData): Date {
        val serviceSelection = formState.serviceSelection
        return if (serviceSelection != null) serviceSelection.nextDueDate else Date()
    }

    override fun setDate(field: DynamicFormData, date: Date) {
        // A new date drops the earlier appointment, and the appointmentTime field has its
        // validation cleared and its rules disabled.
        formState.appointment = null
        val dataBinder = formState.findFormItemByParameterName(
            "appointmentTime", formState.steps
        )
        if (dataBinder != null) {
            dataBinder.clearValidation()
            val rules = dataBinder.rules
            if (rules != null) {
                rules.enabled = false
            }
        }
        val serviceSelection = formState.serviceSelection
        // When no bill matches the date, stopDate becomes null, and the next getOptionList call
        // may derive it again from nextDueDate.
        formState.stopDate = serviceSelection?.findBillByDate(date)
        formState.refreshStepView(false)
    }
}
