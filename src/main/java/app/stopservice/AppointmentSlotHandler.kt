package app.stopservice

import adapter.delegates.DateFieldCallbacks
import adapter.delegates.OptionSource
import app.account.model.ServiceEntry
import app.binding.AppUtils
import app.form.model.DynamicFormData
import com.pelnelio.scm.application.chooser.OptionItem
import java.util.Date

class AppointmentSlotHandler(private val formState: StopServiceFragment) : OptionSource,
    DateFieldCallbacks {
    
    override fun getMinDate(field: DynamicFormData): Date {
        val serviceSelection = formState.getServiceSelection()
        // The earliest pickable date is the selection's last date. With no selection it is the
        // current moment.
        return serviceSelection?.getLastDate() ?: Date()
    }

    override fun getOptionList(field: DynamicFormData): ArrayList<OptionItem>? {
        // A stop date is derived only once, while none is set, and only when the service start
        // date is in the past and a service type exists.
        if (formState.getStopDate() == null) {
            val serviceInfo = formState.getServiceInfo()
            if (DynamicFormFragment.Companion.isDateInPast(if (serviceInfo != null) serviceInfo.getStartDate() else null)) {
                val serviceType: String? = formState.getServiceInfo()?.getServiceType()
                if (!serviceType.isNullOrEmpty()) {
                    val serviceSelection = formState.getServiceSelection()
                    val stopDate = if (serviceSelection != null) {
                        val nextDueDate = serviceSelection.getNextDueDate()
                        // The stop date is the bill matching the next due date. It stays null when
                        // there is no service selection.
                        formState.getServiceSelection()?.findBillByDate(nextDueDate)
                    } else null
                    formState.setStopDate(stopDate)
                }
            }
        }
        return DynamicFormFragment.Companion.buildServiceItems(
            formState.getStopDate(),
            formState.getServiceSelection()
        )
    }

    override fun getSelectedOption(field: DynamicFormData): OptionItem? {
        val serviceSelection = formState.getServiceSelection()
        if (serviceSelection?.pastBills != null) {
            val bills = serviceSelection?.pastBills
            // The first past bill becomes the default appointment only when no appointment is set
            // yet. It is also written into the appointmentTime field's displayed value.
            if (bills!!.size > 0 && formState.getAppointment() == null) {
                val currentBills = formState.getServiceSelection()?.pastBills
                formState.setAppointment(currentBills!![0])
                val appointmentField =
                    formState.findFormItemByName("appointmentTime", formState.getSteps())
                if (appointmentField != null) {
                    val currentValue = appointmentField.getValue()
                    val appointment = formState.getAppointment()
                    appointmentField.updateValue(
                        currentValue,
                        app.util.AppUtils.formatValue(appointment!!.label)
                    )
                }
            }
        }
        val appointment = formState.getAppointment()
        return if (appointment != null) AppUtils.toOptionItem(appointment) else null
    }

    override fun selectOption(field: DynamicFormData, optionItem: OptionItem) {
        var serviceEntry: ServiceEntry? = null

        val bills = formState.getServiceSelection()?.pastBills
        if (bills != null) {
            // The appointment is matched by its label against the option title, ignoring case. No
            // match clears the appointment to null.
            serviceEntry = bills.firstOrNull { it.label.equals(optionItem.getTitle(), true) }
        }
        formState.setAppointment(serviceEntry)
    }

    override fun getMaxDate(field: DynamicFormData): Date {
        val serviceSelection = formState.getServiceSelection()
        // The latest pickable date is the next due date, or the current moment with no selection.
        return if (serviceSelection != null) serviceSelection.getNextDueDate() else Date()
    }

    override fun setDate(field: DynamicFormData, date: Date) {
        // A new date invalidates the chosen appointment. The appointmentTime field is emptied and
        // its rules disabled before the stop date is looked up for the new date.
        formState.setAppointment(null)
        val dataBinder = formState.findFormItemByParameterName(
            "appointmentTime", formState.getSteps()
        )
        if (dataBinder != null) {
            dataBinder.clearValue()
            val rules = dataBinder.getRules()
            if (rules != null) {
                rules.setEnabled(false)
            }
        }
        val serviceSelection = formState.getServiceSelection()
        formState.setStopDate(serviceSelection?.findBillByDate(date))
        formState.refreshStepView(false)
    }
}
