package com.lannebex.valrira.tiles

import adapter.delegates.DateFieldCallbacks
import adapter.delegates.DateOptionSource
import app.model3.DynamicFormData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The registration form's date callbacks ([kind] 5: a date picker field, 6: a calendar field): the
 * earliest and latest date a field allows come from its min and max values, and a picked date
 * becomes its answer, both in the field's format (MM/dd/yyyy when it has none).
 */
class e_2(private val kind: Int) : DateOptionSource, DateFieldCallbacks {

    private fun format(entity: DynamicFormData) =
        SimpleDateFormat(entity.format.ifEmpty { "MM/dd/yyyy" }, Locale.US).apply { isLenient = false }

    private fun parse(entity: DynamicFormData, text: String): Date? =
        if (text.isEmpty()) null else runCatching { format(entity).parse(text) }.getOrNull()

    override fun getMinDate(entity: DynamicFormData): Date? = parse(entity, entity.minValue)

    override fun getMaxDate(entity: DynamicFormData): Date? = parse(entity, entity.maxValue)

    override fun setDate(entity: DynamicFormData, minDate: Date?) {
        entity.setValue(entity.key, if (minDate == null) "" else format(entity).format(minDate))
    }

    /** The dates the field lists: its options read as dates. */
    override fun getDateOptions(entity: DynamicFormData): List<Date> =
        entity.options.orEmpty().mapNotNull { parse(entity, it.title) }
}
