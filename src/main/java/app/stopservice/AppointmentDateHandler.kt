/*
 * Supplies the host transfer form's appointment-date pickers with their selectable dates and
 * bounds, writes a picked date back to the host, and tracks which meters the user has ticked.
 * Every date lookup branches on the field's parameter name: "appointmentDateMoveOut" (any case)
 * reads the host's move-out date mapper, and any other field uses the move-in mapper. Picking a
 * date resets the matching time-slot state before the host refreshes its step, so the time fields
 * start empty for the new date.
 */
package app.stopservice

import adapter.delegates.DateFieldCallbacks
import adapter.delegates.DateOptionSource
import adapter.delegates.OnFieldBound
import app.account.model.PremiseMeter
import app.model3.DynamicFormData
import java.util.Date

/**
 * Holds no state of its own; every read and write goes through host, so results follow the host's
 * current mappers and lists.
 */
class AppointmentDateHandler(
    val host: TransferServiceFragment,
    val mode: Int
) : OnFieldBound, DateOptionSource, DateFieldCallbacks {
    /**
     * Returns the mapper's dates for the matching direction, or a new empty list when that mapper
     * is not set, so the picker then has no dates to offer.
     */
    override fun getDateOptions(dynamicFormData: DynamicFormData): MutableList<Date?> {
        return if (dynamicFormData.parameterName.equals(
                "appointmentDateMoveOut",
                ignoreCase = true
            )
        ) {
            if (host.moveOutDateMapper != null) host.moveOutDateMapper!!
                .dates else ArrayList<Date>()
        } else {
            if (host.moveInDateMapper != null) host.moveInDateMapper!!
                .dates else ArrayList<Date>()
        } as MutableList<Date?>
    }

    /**
     * The upper bound is the mapper's nextDueDate; without a mapper it falls back to a new Date(),
     * the current time.
     */
    override fun getMaxDate(dynamicFormData: DynamicFormData): Date? {
        return if (dynamicFormData.parameterName.equals(
                "appointmentDateMoveOut",
                ignoreCase = true
            )
        ) {
            if (host.moveOutDateMapper != null) host.moveOutDateMapper!!
                .nextDueDate else Date()
        } else {
            if (host.moveInDateMapper != null) host.moveInDateMapper!!
                .nextDueDate else Date()
        }
    }

    /**
     * The lower bound is the mapper's lastDate, falling back to the current time when either the
     * mapper or its lastDate is null.
     */
    override fun getMinDate(
        dynamicFormData: DynamicFormData
    ): Date? {
        when (this.mode) {
            1 -> return if (dynamicFormData.parameterName.equals(
                    "appointmentDateMoveOut",
                    ignoreCase = true
                )
            ) {
                if (host.moveOutDateMapper != null && (host.moveOutDateMapper!!
                        .lastDate != null)
                ) host.moveOutDateMapper!!
                    .lastDate else Date()
            } else {
                if (host.moveInDateMapper != null && (host.moveInDateMapper!!
                        .lastDate != null)
                ) host.moveInDateMapper!!
                    .lastDate else Date()
            }

            else -> return if (dynamicFormData.parameterName.equals(
                    "appointmentDateMoveOut",
                    ignoreCase = true
                )
            ) {
                if (host.moveOutDateMapper != null && (host.moveOutDateMapper!!
                        .lastDate != null)
                ) host.moveOutDateMapper!!
                    .lastDate else Date()
            } else {
                if (host.moveInDateMapper != null && (host.moveInDateMapper!!
                        .lastDate != null)
                ) host.moveInDateMapper!!
                    .lastDate else Date()
            }
        }
    }

    override fun setDate(
        dynamicFormData: DynamicFormData,
        date: Date
    ) {
        if (dynamicFormData.parameterName.equals(
                "appointmentDateMoveOut",
                ignoreCase = true
            )
        ) {
            // Clearing the stored slot and the time field's selection, and disabling that field's
            // rules, keeps the time picker from holding a slot chosen for the previous date.
            host.moveOutTimeSlot = null
            val form = host.findFormItemByParameterName("appointmentTimeMoveOut", host.steps)
            if (form != null) {
                form.clearSelection()
                val rules = form.rules
                if (rules != null) {
                    rules.enabled = false
                }
            }
            // Stores whatever the mapper's findBillByDate returns for the picked date, or null
            // when there is no mapper.
            host.moveOutDate =
                if (host.moveOutDateMapper != null) host.moveOutDateMapper!!
                    .findBillByDate(date) else null
            host.refreshStep(false)
        } else {
            // Any parameter name other than the move-out one lands here, so the move-in slot, time
            // field and date are reset the same way.
            host.moveInTimeSlot = null
            val form = host.findFormItemByParameterName("appointmentTimeMoveIn", host.steps)
            if (form != null) {
                form.clearSelection()
                val formField = form.rules
                if (formField != null) {
                    formField.enabled = false
                }
            }
            host.moveInDate =
                if (host.moveInDateMapper != null) host.moveInDateMapper!!
                    .findBillByDate(date) else null
            host.refreshStep(false)
        }
    }

    /**
     * Toggles the bound meter in the host's selection list: a meter already present is removed,
     * otherwise it is added, so two calls with the same meter leave the list as it was. Field
     * names other than the two meter types are ignored.
     */
    override fun onFieldBound(
        data: DynamicFormData,
        component: PremiseMeter
    ) {
        if (data.name == "stopServiceMeterType") {
            if (host.selectedMoveOutMeters.contains(component)) {
                host.selectedMoveOutMeters.remove(component)
            } else {
                host.selectedMoveOutMeters.add(component)
            }
        } else if (data.name == "startServiceMeterType") {
            if (host.selectedMoveInMeters.contains(component)) {
                host.selectedMoveInMeters.remove(component)
            } else {
                host.selectedMoveInMeters.add(component)
            }
        }
    }
}
