package app.form

import app.model3.FormValue
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import org.json.JSONObject

/**
 * The answer of a select field of the dynamic form: the option picked, stored in the field as
 * {"selectedItem": {"id", "title", "subtitle", "description"}}. option is that answer as a form
 * value (id and value both the option id, which the sub-form visibility compares with the child
 * names); item is the picked option again.
 */
class SelectionItem(var selectedOption: OptionItem? = null) {

    val option: FormValue?
        get() = selectedOption?.let { FormValue(it.optionId(), it.optionId()) }

    val item: OptionItem?
        get() = selectedOption

    /** The picked option, as the start form reads the access instruction answer. */
    val preferredCommunication: OptionItem?
        get() = selectedOption

    /** The stored form of this answer (toJson), as the start form writes it back to the field. */
    val value: JSONObject
        get() = toJson()

    val selectionValue: JSONObject
        get() = toJson()

    /** The stored JSON text of this answer. */
    fun toJson(): JSONObject = JSONObject().apply {
        selectedOption?.let { put("selectedItem", optionJson(it)) }
    }

    companion object {
        /** One option as the answers store it. */
        @JvmStatic
        fun optionJson(item: OptionItem): JSONObject = JSONObject()
            .put("id", item.optionId())
            .put("title", item.getTitle())
            .put("subtitle", item.optionSubtitle().orEmpty())
            .put("description", item.optionDescription())

        /** Reads an answer from its JSON; an object without "selectedItem" is no selection. */
        @JvmStatic
        fun parse(json: JSONObject?): SelectionItem {
            val obj = json?.optJSONObject("selectedItem") ?: return SelectionItem()
            return SelectionItem(
                OptionItemImpl(
                    obj.optString("id"),
                    obj.optString("title"),
                    obj.optString("subtitle").ifEmpty { null },
                    obj.optString("description").ifEmpty { null }
                )
            )
        }

        /** Reads an answer from the stored text; blank or malformed text is no selection. */
        @JvmStatic
        fun parse(text: String?): SelectionItem =
            if (text.isNullOrBlank()) SelectionItem()
            else try {
                parse(JSONObject(text))
            } catch (e: Exception) {
                SelectionItem()
            }
    }
}
