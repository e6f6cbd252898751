package chooser.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import app.common.CountryData
import app.font.FormField
import com.pelnelio.scm.application.chooser.OptionItem

/**
 * The picker sheet that ItemSelectionBuilder.show opens. Its arguments: extra_page_title,
 * extra_selected_items (the options), extra_enable_search / extra_search_hint (a field that narrows
 * the options by title), extra_country_option (a country field above the list: the options become
 * the states of the chosen country, CountryData) and extra_cancel_button_title (a Cancel button,
 * SwitchClickListener kind 1). The chosen option goes to [itemSelectionListener].
 */
class ItemSelectionDialogFragment : OptionListDialogFragment() {
    override val keyKind: Int = 0

    var itemSelectionListener: ItemSelectionListener?
        get() = optionListener as? ItemSelectionListener
        set(value) {
            optionListener = value
        }

    /** The country chosen in the country field (OptionSelectionListener kind 0). */
    var selectedOption: OptionItem? = null

    /** The country field. */
    var formField: FormField? = null

    /** The countries the country field offers, and the listener of that chooser. */
    val optionList: List<OptionItem> get() = CountryData.countries
    val optionConfig = OptionSelectionListener(this, 0)

    private var searchEnabled = false
    private var searchHint = ""
    private var countryOption = false
    private var cancelTitle = ""
    private var query = ""

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val args = arguments ?: Bundle()
        pageTitle = args.getString("extra_page_title").orEmpty()
        @Suppress("DEPRECATION")
        options = args.getParcelableArrayList<OptionItem>("extra_selected_items") ?: ArrayList()
        searchEnabled = args.getBoolean("extra_enable_search")
        searchHint = args.getString("extra_search_hint").orEmpty()
        countryOption = args.getBoolean("extra_country_option")
        cancelTitle = args.getString("extra_cancel_button_title").orEmpty()
    }

    override fun addHeaderViews(root: LinearLayout) {
        val context = root.context
        if (countryOption) {
            val countryText = EditText(context).apply {
                isFocusable = false
                hint = getLabelText(com.pelnelio.scm.R.string.switch_builder_title, com.pelnelio.scm.R.string.switch_builder_title_default)
                setOnClickListener(SwitchClickListener(this@ItemSelectionDialogFragment, 0))
            }
            formField = FormField(context, countryText)
            root.addView(countryText)
        }
        if (searchEnabled) {
            root.addView(EditText(context).apply {
                hint = searchHint
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        query = s?.toString().orEmpty().trim()
                        refreshOptions()
                    }
                })
            })
        }
        if (cancelTitle.isNotEmpty()) {
            root.addView(Button(context).apply {
                text = cancelTitle
                setOnClickListener(SwitchClickListener(this@ItemSelectionDialogFragment, 1))
            })
        }
    }

    /** The given options, or the chosen country's states, narrowed by the search text. */
    override fun shownOptions(): List<OptionItem> {
        val country = selectedOption
        val all: List<OptionItem> = if (countryOption && country != null) {
            CountryData.states[country.optionId()].orEmpty()
        } else {
            options
        }
        return if (query.isEmpty()) all else all.filter { it.getTitle().contains(query, ignoreCase = true) }
    }

    /** A country was chosen: the list shows its states. */
    fun updateSelectionState() = refreshOptions()
}
