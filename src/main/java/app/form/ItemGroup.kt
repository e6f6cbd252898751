/*
 * Describes one address entry as a set of string fields and turns it into form validators.
 * getFiles wraps the rules from createRows in a ContactValue keyed by identifier. createRows
 * chooses one error text from message, valueType and a parity flag, then returns a required-field
 * rule followed by a ValidationRule that reads this object's bounds. The address getters are
 * read-only aliases over the same fields, and toString shows summary. Every lateinit field read
 * along these paths must be assigned first, or Kotlin throws UninitializedPropertyAccessException.
 */
package app.form

import android.content.Context

import app.common.DownloadChecker
import app.callback3.ContactValue
import validation2.RequiredFieldRule
import app.validation.Validator
import app.util4.StringResolver
import java.io.Serializable

class ItemGroup : DownloadChecker(), Serializable {
    lateinit var display: String
    lateinit var lowerBound: String
    lateinit var name: String
    lateinit var code: String
    lateinit var message: String
    lateinit var unitOfMeasure: String
    lateinit var primaryValue: String
    lateinit var secondaryValue: String
    lateinit var upperBound: String
    lateinit var valueType: String
    lateinit var description: String
    lateinit var summary: String
    lateinit var reference: String
    lateinit var altText: String
    lateinit var identifier: String
    lateinit var pattern: String
    /**
     * Returns a one-element list: a ContactValue for identifier that holds each createRows entry
     * as a validator, in createRows order.
     */
    override fun getFiles(): java.util.ArrayList<Any> {
        val item = java.util.ArrayList<Any>()
        val dacInput = ContactValue(identifier)
        createRows().forEach {
            dacInput.addValidator(it as Validator)
        }
        item.add(dacInput)
        return item
    }

    fun createRows(): java.util.ArrayList<Any> {
        val item = java.util.ArrayList<Any>()
        // Default error text: one label pair when message is non-empty, another for valueType
        // PRIM, and a third for anything else. The parity branches below may replace it.
        var requiredErrorMsg = if (message.isNotEmpty()) StringResolver.getLabel(2131953593, 2131953594) else if (valueType == "PRIM") StringResolver.getLabel(
            2131953595, 2131953596
        ) else StringResolver.getLabel(
            2131953597, 2131953598
        )
        // "O" or "E" restricts the value to odd or even numbers
        val parity = if (valueType == "PRIM") {
            primaryValue
        } else if (valueType == "UNIT") {
            secondaryValue
        } else ""
        // Example: valueType PRIM, primaryValue O and an empty message pick the middle pair of
        // this branch.
        if (parity == "O") {
            requiredErrorMsg = if (message.isNotEmpty()) StringResolver.getLabel(
                2131953525, 2131953526
            ) else if (valueType == "PRIM") StringResolver.getLabel(
                2131953527, 2131953528
            ) else StringResolver.getLabel(
                2131953529, 2131953530
            )
        } else if (parity == "E") {
            requiredErrorMsg = if (message.isNotEmpty()) StringResolver.getLabel(
                2131953353, 2131953354
            ) else if (valueType == "PRIM") StringResolver.getLabel(
                2131953355, 2131953356
            ) else StringResolver.getLabel(
                2131953357, 2131953358
            )
        }
        item.add(
            RequiredFieldRule(
                requiredErrorMsg,
                true
            )
        )
        // Both rules share the same text. The group itself is passed, so the rule reads lowerBound
        // and upperBound when it checks a value, not now.
        item.add(ValidationRule(requiredErrorMsg, this, parity))
        return item
    }

    /** The address parts under their own names (filled by ApiParsers.parseAddresses). */
    val houseNumber: String get() = name
    /**
     * Several getters share one field: street and streetName, apartmentNumber and addressLine2,
     * region and state, postalCode and zipCode. Each pair always returns the same text.
     */
    val street: String get() = code
    val streetName: String get() = code
    val poBox: String get() = message
    val apartmentNumber: String get() = unitOfMeasure
    val addressLine2: String get() = unitOfMeasure
    val city: String get() = display
    val region: String get() = altText
    val state: String get() = altText
    val country: String get() = reference
    val postalCode: String get() = pattern
    val zipCode: String get() = pattern
    val addressDescription: String get() = summary

    /** The address line the user picked. */
    val address: String get() = description

    /** Whether the entered unit or house number passes this address's range rules. */
    fun isValid(context: Context): Boolean = isDownloaded(context)

    override fun toString(): String {
        return summary
    }
}
