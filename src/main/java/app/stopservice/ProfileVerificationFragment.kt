/*
 * Builds and submits the profile-verification form, a variant of the start-service flow that loads
 * its own form sections and defaults. loadOptions fills the shared items list from a raw form
 * resource, and setDefaultOptions then picks contact type, identification and country choices from
 * lookup lists. submitPersonVerification reads field values from those items into fragment state,
 * and for non-business customers posts them as a VERIFY_PERSON request through the view model's
 * repository. observeViewModel adds the observer that receives that request's result.
 */
package app.stopservice

import app.stopservice.FunctionObserver as LambdaObserver
import app.model3.fields
import app.util.FormDataUtils
import app.handlers.ResponseHandler
import adapter.delegates.OnPlaceSelected as PlacesCallback
import app.bridge.ServiceEndpoints as ServiceUrls
import app.util.DateUtils
import app.util.Utility
import com.pelnelio.scm.application.R
import com.pelnelio.scm.application.chooser.OptionItem

class ProfileVerificationFragment : StartServiceFragment() {

    override fun getPlacesCallback(): PlacesCallback {
        return ClickHandler(this, 14)
    }

    override fun loadOptions() {
        // Clearing first keeps a reload from appending a second copy of every section.
        items.clear()
        items.addAll(Utility.loadFormSections(R.raw.forms_profile_verification))
        for (item in items) {
            val fields = item.fields
            // Sections without fields are skipped; the rest get their default selections before
            // the form is shown.
            if (fields != null) {
                DynamicFormFragment.applyDefaultSelections(fields)
            }
        }
    }

    override fun setDefaultOptions() {
        val lookupItems = contactTypes
        val option = lookupItems[DynamicFormFragment.contactTypeIndex(contactTypeCode)]
        setSelectedOption("ContactType", option)
        val identificationOptions = identificationOptions
        // Only "2" selects the second identification option; "1", null or any other code falls
        // back to the first.
        val optionItem = if (identificationType == "1") identificationOptions[0] else if (identificationType == "2") identificationOptions[1] else identificationOptions[0]
        setSelectedOption("IdentificationOptions", optionItem)
        setSelectedOption("CountryOptions", countries[0])
    }

    override fun resetState() {
        accountNumber = ""
    }

    override fun submitPersonVerification() {
        val formItemByParameterName = findFormItemByParameterName("isMailingSame", items)
        // The nullable String equals treats a missing item or value as not equal, so the flag is
        // true only for "1" in any case.
        isMailingSame = (formItemByParameterName?.getInputValue()?.value).equals("1", true)
        setMailingSame(false)
        firstName = getFieldValue("firstName")
        lastName = getFieldValue("lastName")
        companyName = getFieldValue("companyName")
        // Person customers ("P") send "first last", for example "Ana Ruiz"; every other type sends
        // the company name.
        val name = if (customerType == "P") "$firstName $lastName" else companyName
        val fieldValue = getFieldValue("emailAddress")
        val fieldValue2 = getFieldValue("previousSAddressLine1")
        val fieldValue3 = getFieldValue("address2")
        val fieldValue4 = getFieldValue("previousSCity")
        val fieldValue5 = getFieldValue("previousSState")
        val fieldValue6 = getFieldValue("previousSPostalcode")
        val dateOfBirth = DateUtils.convertDate(getLocalizedValue("dob"), Utility.getInputDateFormat(), Utility.getDisplayDateFormat(), false)
        // With any other identification type, ssn keeps whatever value it already held.
        if (identificationType == "1") {
            ssn = Utility.applyMask(getFieldValue("SSN"), "##-#######")
        } else if (identificationType == "2") {
            ssn = Utility.applyMask(getFieldValue("TAXID"), "##-#######")
        }
        val formItemByParameterName2 = findFormItemByParameterName("primaryPhone", items)
        // When the form has no primary phone item, an empty number is sent.
        val homePhone = if (formItemByParameterName2 != null) FormDataUtils.toInputHolder(formItemByParameterName2).number else ""
        // Business customers get a dialog and return here, before the keyboard is hidden or any
        // request is made.
        if (customerType == "B") {
            showMessageDialog()
            return
        }
        hideKeyboard()
        val viewModel = getViewModel()
        val ssn = ssn
        val repository = viewModel.getRepository()
        val map = HashMap<String, String>()
        map["name"] = name
        map["address1"] = fieldValue2
        map["address2"] = fieldValue3
        map["city"] = fieldValue4
        map["state"] = fieldValue5
        map["zip"] = fieldValue6
        map["dateOfBirth"] = dateOfBirth
        map["ssn"] = ssn
        map["homePhone"] = homePhone
        map["workPhone"] = homePhone
        repository.makeNetworkRequest(ServiceUrls.VERIFY_PERSON_URL, "VERIFY_PERSON", map)
    }

    override fun observeViewModel() {
        // The base observers are registered first; the verify-person result is then observed as
        // well.
        super.observeViewModel()
        getViewModel().verifyPersonData.observe(this, LambdaObserver(21, ResponseHandler(this, 10)))
    }
}
