/*
 * Shows a list of suggested mailing addresses with a street number entry. onCreateView looks up
 * every required view in turn and builds a ContentBinding only when all are found, otherwise
 * throwing with the missing view's resource name. onViewCreated then decodes the address list from
 * a JSON argument, wraps the street number input in a FormField with a required rule, fills the
 * recycler, and wires the close icon, first button and second button to click handlers that
 * receive this dialog. The public getters expose the binding, that field and the checked address
 * to those handlers; binding is cleared in onDestroy.
 */
package com.pelnelio.scm.module.service.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.AppBaseFragment
import app.binding.ContentBinding
import app.font.FormField
import app.stopservice.AddressListAdapter
import app.stopservice.ClickDispatcher
import app.stopservice.DialogClickListener
import app.stopservice.MeterSelectionHandler
import app.util.FormDataUtils
import app.util.hasValue
import app.util.AppUtils.isEmptyValue
import app.form.ItemGroup
import app.stopservice.VerifiedAddressCallback
import validation2.RequiredFieldRule
import app.views.ViewFinder
import com.google.gson.Gson
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.module.service.model.ValidateMailingAddressData
import ui.decoration.ThemedDividerDecoration

/**
 * Dialog listing suggested mailing addresses to pick from, with a street number field
 * for entering a new one.
 */
class TwoStepAddressVerificationDialog : AppBaseFragment() {
    /**
     * Valid only between onCreateView and onDestroy; every binding!! read outside that window
     * throws.
     */
    var binding: ContentBinding? = null
    /**
     * Stays null when the list argument is absent, empty or fails to parse, and then no adapter is
     * set.
     */
    private var addressList: ArrayList<ValidateMailingAddressData>? = null
    /**
     * Built in onViewCreated only while attached to an activity; phoneField and addressNumberInput
     * both return it.
     */
    private var streetSuggestionPopup: FormField? = null
    /**
     * Read from HIGHLIGHTED_TEXT_KEY and shown in highlightedLabel; empty when that argument is
     * missing.
     */
    var highlightedText: String = ""
    var selectionMode: Int = 1
    private var unusedHelper: MeterSelectionHandler? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_new_address_validation, container, false)
        // Id of the view being looked up, reported if it is missing
        var viewId = R.id.first_button
        // Each nested lookup first overwrites viewId, so the first null result falls through to
        // the throw below with the id of that view.
        ViewFinder.findChildViewById<SCMButton>(view, viewId)?.let { firstButton ->
            viewId = R.id.second_button
            ViewFinder.findChildViewById<SCMButton>(view, viewId)?.let { secondButton ->
                val rootView = view as RelativeLayout
                viewId = R.id.street_number_edit
                ViewFinder.findChildViewById<ExSCMEditText>(view, viewId)?.let { streetNumberEdit ->
                    viewId = R.id.close_icon
                    ViewFinder.findChildViewById<IconTextView>(view, viewId)?.let { closeIcon ->
                        viewId = R.id.enter_new_layout
                        // This view and the next two are not kept in the binding, but a missing
                        // one still aborts the lookup chain.
                        ViewFinder.findChildViewById<LinearLayout>(view, viewId)?.let {
                            viewId = R.id.add_button_parent_layout
                            ViewFinder.findChildViewById<LinearLayout>(view, viewId)?.let {
                                viewId = R.id.addressRecycler
                                ViewFinder.findChildViewById<RecyclerView>(view, viewId)?.let { addressRecycler ->
                                    viewId = R.id.one_step_not_verified_validate_new_layout
                                    ViewFinder.findChildViewById<RelativeLayout>(view, viewId)?.let {
                                        viewId = R.id.tvHighlightedText
                                        ViewFinder.findChildViewById<SCMTextView>(view, viewId)?.let { highlightedLabel ->
                                            viewId = R.id.tvSubtitleText
                                            ViewFinder.findChildViewById<SCMTextView>(view, viewId)?.let { subtitleLabel ->
                                                binding = ContentBinding(
                                                    rootView,
                                                    firstButton,
                                                    secondButton,
                                                    streetNumberEdit,
                                                    closeIcon,
                                                    addressRecycler,
                                                    highlightedLabel,
                                                    subtitleLabel
                                                )
                                                // Only this return completes; every other path
                                                // reaches the throw.
                                                return rootView
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // If tvSubtitleText is missing, for example, viewId still holds R.id.tvSubtitleText and
        // the message names that resource.
        val missingId = view.resources.getResourceName(viewId)
        throw NullPointerException("Missing required view with ID: $missingId")
    }
    /**
     * The JSON shape Gson decodes from the ADDDRESS_LIST_DATA_KEY argument; only validateDataList
     * is read back.
     */
    internal class AddressListBundleData {
        var validateDataList: ArrayList<ValidateMailingAddressData>? = null

        /** The verified addresses (VALIDATE_ADDRESS_NEW) as the dialog lists them. */
        fun setAddressList(list: List<ItemGroup>) {
            // Each ItemGroup becomes one address in the same order; description is set last,
            // inside apply, from getFormattedAddress on the address being built.
            validateDataList = ArrayList(list.map { v ->
                ValidateMailingAddressData().apply {
                    apartmentNumber = v.unitOfMeasure
                    city = v.display
                    houseNumber = v.name
                    poBox = v.message
                    region = v.altText
                    postalCode = v.pattern
                    country = v.reference
                    street = v.code
                    description = getFormattedAddress()
                }
            })
        }
    }

    /** Told the address the user keeps (the service forms' VerifiedAddressCallback). */
    var addressSelectionListener: VerifiedAddressCallback? = null

    val selectionListener: VerifiedAddressCallback? get() = addressSelectionListener

    val dialogBinding: ContentBinding? get() = binding

    /** The house number entry, as the dialog's click handlers read it. */
    val phoneField: FormField? get() = streetSuggestionPopup

    val addressNumberInput: FormField? get() = streetSuggestionPopup

    /**
     * Renaming the JVM getter keeps it from clashing with getSelectedAddress() below, which would
     * otherwise have the same signature.
     */
    @get:JvmName("selectedAddressValue")
    val selectedAddress: ValidateMailingAddressData? get() = getSelectedAddress()

    /**
     * Returns the first address with isChecked set, in adapter order, or null when none is
     * checked. The adapter must be an AddressListAdapter; when no list was parsed the adapter is
     * null and the cast throws.
     */
    fun getSelectedAddress(): ValidateMailingAddressData? {
        val adapter = binding!!.addressRecycler.adapter as AddressListAdapter
        val addresses = adapter.addresses
        val size = addresses.size
        // With an empty list the range 0..-1 is empty and null is returned.
        for (i in 0..size - 1) {
            if (addresses[i].isChecked) {
                return addresses[i]
            }
        }
        return null
    }



    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (arguments != null) {
            // The argument is read once for the hasValue check and again to parse; failing the
            // check gives a null model.
            val oneStepBundleDataModel = if (hasValue(requireArguments().getString("ADDDRESS_LIST_DATA_KEY"))) requireArguments().getString(
                "ADDDRESS_LIST_DATA_KEY"
            ).let { addressListBundleDataJson ->
                try {
                    if (isEmptyValue(addressListBundleDataJson)) null else {
                        Gson().fromJson(addressListBundleDataJson, TwoStepAddressVerificationDialog.AddressListBundleData::class.java)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else null
            addressList = oneStepBundleDataModel?.validateDataList
            highlightedText = arguments?.getString("HIGHLIGHTED_TEXT_KEY", "") ?: ""
        }

        run {
            // Without an activity the field is not created, so streetSuggestionPopup and the
            // getters that return it stay null.
            val appCompatActivity = activity ?: return@run
            val ff = FormField(appCompatActivity, binding!!.eltStreetNumber)
            ff.editText.id = R.id.street_number_field
            ff.setInputMode(3, 1)
            // An empty street number then fails validation with the first-line address error text.
            ff.addValidators(RequiredFieldRule(FormDataUtils.getResourceString(R.string.error_first_line_address_validation), true))
            streetSuggestionPopup = ff
        }

        binding!!.addressRecycler.run {
            setHasFixedSize(true)
            val linearLayoutManager = LinearLayoutManager(context)
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(ThemedDividerDecoration(context))
        }

        // Set the text to the highlightedLabel
        binding!!.highlightedLabel.run {
            text = highlightedText
        }
        val validData = addressList
        // The adapter is attached only when a list was decoded.
        validData?.let { data ->
            val context = binding!!.addressRecycler.context
            val adapter = AddressListAdapter(context, data)
            binding!!.addressRecycler.adapter = adapter
        }

        // The close icon and first button use the same listener class with this dialog, told apart
        // only by the int passed.
        val listener = DialogClickListener(this, 0)
        binding!!.closeIcon.setOnClickListener(listener)

        val onClickListener = DialogClickListener(this, 1)
        binding!!.firstButton.setOnClickListener(onClickListener)


        // This handler also gets the binding directly, besides the dialog.
        val onTabSelected = ClickDispatcher(2, this, binding!!)
        binding!!.secondButton.setOnClickListener(onTabSelected)

    }
}
