package app.stopservice

import app.account.model.BillCycleDates
import app.account.model.BillCycleEntry
import app.model3.DynamicFormData
import app.util.helpers.ListUtils
import resources.ResourceUtils

/**
 * Restores a saved form's value into a field of the service forms: the value becomes the field's
 * answer under [name]; a value the saved form does not hold (null) leaves the field as it is.
 */
fun ResourceUtils.setFieldValue(value: String?, item: DynamicFormData, name: String) {
    if (value != null) item.setValue(name, value)
}

/**
 * The schedule of a service order from the work dates (or appointment dates) the server offers:
 * each date with its time slots (extras by date text), and every slot of every date (pastBills).
 */
fun ListUtils.Companion.toBillCycleDates(entries: List<*>?): BillCycleDates = BillCycleDates().apply {
    entries.orEmpty().filterIsInstance<BillCycleEntry>().forEach { entry ->
        bills.add(entry)
        extras[entry.dateText] = entry.items
        pastBills.addAll(entry.items)
    }
}

fun ListUtils.Companion.buildScheduleFrom(entries: List<*>?): BillCycleDates = toBillCycleDates(entries)

/** An empty schedule: a newly picked move-in address has no dates until they are fetched for it. */
fun ListUtils.Companion.currentDate(): BillCycleDates = BillCycleDates()
