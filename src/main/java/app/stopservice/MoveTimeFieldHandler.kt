/*
 * Backs the move-out and move-in appointment time choosers of a TransferServiceFragment, keeping
 * the chosen date and time slot on the fragment. Each method takes the move-out branch when the
 * field name equals appointmentTimeMoveOut ignoring case, and treats every other field as move-in.
 * In MODE_TRANSFER, getOptionList may first fill a missing date from the date mapper.
 * getSelectedOption may also default the slot to the mapper's first pastBills entry and write it
 * into the form, and selectOption matches the picked item by value. Other modes only read the
 * stored state, and selectOption matches by name instead.
 */
package app.stopservice

import app.account.model.BillCycleEntry
import app.util.AppUtils
import adapter.delegates.ChooserCallbacks
import adapter.delegates.OnFieldFocused
import adapter.delegates.OptionSource
import app.mapper.toOptionItem
import app.model3.DynamicFormData
import com.pelnelio.scm.application.chooser.OptionItem

/**
 * Shared time-slot chooser handler for the appointment fields.
 *
 * @param mode [MODE_TRANSFER] resolves missing dates, auto-selects the first time slot and
 *             updates the form item; any other value only reads the current dates and slots.
 */
class MoveTimeFieldHandler(
    private val registration: TransferServiceFragment,
    private val mode: Int,
) : OptionSource, OnFieldFocused, ChooserCallbacks {

    /**
     * Any field name other than appointmentTimeMoveOut, including unrelated fields, reads the
     * move-in state.
     */
    override fun getOptionList(dynamicFormData: DynamicFormData): ArrayList<OptionItem> =
        when (mode) {
            MODE_TRANSFER -> {
                val isOut = dynamicFormData.name.equals("appointmentTimeMoveOut", true)
                if (isOut) {
                    // The date is filled only when all three conditions hold: none is chosen yet,
                    // the stored move-out date text is in the past per isDateInPast, and a premise
                    // number exists. It then becomes the mapper's entry for its nextDueDate, and
                    // stays null when there is no mapper.
                    if (registration.moveOutDate == null &&
                        DynamicFormFragment.isDateInPast(registration.moveDetails?.moveOutDateText) &&
                        !registration.moveDetails?.premiseNumber.isNullOrEmpty()
                    ) {
                        registration.moveOutDate = registration.moveOutDateMapper?.let { it.findBillByDate(it.nextDueDate) }
                    }
                    // The list is built from whatever date is now set, whether or not it was just
                    // filled.
                    DynamicFormFragment.buildServiceItems(
                        registration.moveOutDate,
                        registration.moveOutDateMapper
                    )
                } else {
                    if (registration.moveInDate == null &&
                        DynamicFormFragment.isDateInPast(registration.moveDetails?.moveInDateText) &&
                        !registration.moveDetails?.premiseNumber.isNullOrEmpty()
                    ) {
                        registration.moveInDate = registration.moveInDateMapper?.let { it.findBillByDate(it.nextDueDate) }
                    }
                    DynamicFormFragment.buildServiceItems(
                        registration.moveInDate,
                        registration.moveInDateMapper
                    )
                }
            }

            else -> {
                val isOut = dynamicFormData.name.equals("appointmentTimeMoveOut", true)
                if (isOut) {
                    DynamicFormFragment.buildServiceItems(registration.moveOutDate, registration.moveOutDateMapper)
                } else {
                    DynamicFormFragment.buildServiceItems(registration.moveInDate, registration.moveInDateMapper)
                }
            }
        }

    /**
     * Not a pure getter in this mode: reading the selection can assign a default slot and update
     * the form.
     */
    override fun getSelectedOption(dynamicFormData: DynamicFormData): OptionItem? =
        when (mode) {
            MODE_TRANSFER -> {
                val isOut = dynamicFormData.name.equals("appointmentTimeMoveOut", true)
                if (isOut) {
                    // The default applies only when the mapper has at least one pastBills entry
                    // and no slot is chosen. For example, with three entries and a null slot,
                    // entry 0 becomes the slot; an existing slot is kept.
                    if ((registration.moveOutDateMapper?.pastBills?.size ?: 0) > 0 &&
                        registration.moveOutTimeSlot == null
                    ) {
                        registration.moveOutTimeSlot = registration.moveOutDateMapper?.pastBills?.get(0)
                        // The form item is found by field name, not by parameter name, across all
                        // steps. The `!!` reads the slot that was just assigned from a non-empty
                        // list.
                        registration.findFormItemByName("appointmentTimeMoveOut", registration.steps)
                            ?.let {
                                it.setValue(
                                    it.parameterName,
                                    AppUtils.formatCurrency(registration.moveOutTimeSlot!!.value)
                                )
                            }
                    }
                    // A null slot yields null, which means no current selection.
                    registration.moveOutTimeSlot?.toOptionItem()
                } else {
                    if ((registration.moveInDateMapper?.pastBills?.size ?: 0) > 0 &&
                        registration.moveInTimeSlot == null
                    ) {
                        registration.moveInTimeSlot = registration.moveInDateMapper?.pastBills?.get(0)
                        registration.findFormItemByName("appointmentTimeMoveIn", registration.steps)
                            ?.let {
                                it.setValue(
                                    it.parameterName,
                                    AppUtils.formatCurrency(registration.moveInTimeSlot!!.value)
                                )
                            }
                    }
                    registration.moveInTimeSlot?.toOptionItem()
                }
            }

            else -> {
                val isOut = dynamicFormData.name.equals("appointmentTimeMoveOut", true)
                if (isOut) registration.moveOutTimeSlot?.toOptionItem()
                else registration.moveInTimeSlot?.toOptionItem()
            }
        }

    /**
     * Transfer mode matches the picked item against pastBills by value, ignoring case. When
     * nothing matches, find returns null and any earlier slot is cleared.
     */
    override fun selectOption(dynamicFormData: DynamicFormData, item: OptionItem) {
        when (mode) {
            MODE_TRANSFER -> {
                val isOut = dynamicFormData.name.equals("appointmentTimeMoveOut", true)
                if (isOut) {
                    registration.moveOutTimeSlot =
                        registration.moveOutDateMapper?.pastBills?.find { it.value.equals(item.getValue(), true) }
                } else {
                    registration.moveInTimeSlot =
                        registration.moveInDateMapper?.pastBills?.find { it.value.equals(item.getValue(), true) }
                }
            }

            else -> {
                // Other modes match by display name instead of by value.
                val isOut = dynamicFormData.name.equals("appointmentTimeMoveOut", true)
                if (isOut) {
                    registration.moveOutTimeSlot =
                        registration.moveOutDateMapper?.pastBills?.find { it.name.equals(item.getName(), true) }
                } else {
                    registration.moveInTimeSlot =
                        registration.moveInDateMapper?.pastBills?.find { it.name.equals(item.getName(), true) }
                }
            }
        }
    }

    /**
     * Returns the chosen date, not the time slot, in every mode.
     */
    override fun getFieldState(dynamicFormData: DynamicFormData): BillCycleEntry? =
        if (dynamicFormData.name.equals("appointmentTimeMoveOut", true))
            registration.moveOutDate
        else
            registration.moveInDate

    /**
     * Repeats the account-type handling of AddressAutofillHandler.onFieldCleared, but on focus;
     * the refresh runs for every focused field.
     */
    override fun onFieldFocused(data: DynamicFormData) {
        if (data.name.equals("accountTypeStep2", true)) {
            // Account type code: "P" marks a residential account, "B" otherwise.
            val type = if (data.step.id.equals("regis-step-1-1", true)) {
                "P"
            } else {
                "B"
            }
            registration.accountType = type
            registration.isResidential = type == "P"
        }
        registration.refreshStep(false)
    }

    companion object {
        /**
         * The only mode value the class tests; any other integer selects the read-only behaviour.
         */
        const val MODE_TRANSFER = 0
    }
}
