package app.stopservice

import adapter.delegates.ValueModuleData
import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.account.model.CustomerEligibilityData
import app.account.model.PremiseEligibility
import app.bridge.ServiceResponseParser
import app.context.CommonUtils
import app.model3.DynamicFormData
import app.model3.DynamicFormState
import app.module.adapter.ModuleAdapterDelegate
import app.result2.SuccessResult
import app.service.viewmodel.ServiceViewModel
import app.parser.AccountInformationParser
import app.util.SessionManager
import app.util.UiHelper
import app.util.helpers.ListUtils
import app.util2.AddressParser
import app.util4.StringResolver
import com.pelnelio.scm.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import payments.FragmentHolder
import org.junit.Rule
import testsupport.StandIn
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The rules of the start, stop and transfer forms: required fields and the fields that depend on
 * an answer, the work dates offered, and eligibility.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceFormRulesTest {

    @get:Rule
    val standIn = StandIn()

    private fun field(json: String): DynamicFormData = AddressParser.parseFormField(JSONObject(json))

    private fun names(items: List<DynamicFormData>) = items.map { it.name }

    @Test
    fun theMandatoryFlagMakesAFieldRequiredWithItsMessage() {
        val city = field("""{"type":"input","name":"SCity","label":"City","validation":{"mandatory":"true","validatemessage":"Enter the city"}}""")
        val unit = field("""{"type":"input","name":"SAddressLine","label":"Unit","validation":{"mandatory":"false"}}""")
        assertTrue(city.rules!!.isRequired)
        assertEquals("Enter the city", city.rules!!.requiredMessage)
        assertFalse(unit.rules!!.isRequired)
    }

    @Test
    fun subFieldsShowOnlyForTheAnswerTheyBelongTo() {
        val form = TransferServiceFragment()
        val accountType = field(
            """{"type":"radiogroup","name":"accountTypeStep2","data":[
            {"type":"option","name":"Residential","subForm":[{"type":"input","name":"firstName"}]},
            {"type":"option","name":"Business","subForm":[{"type":"input","name":"BusinessName"}]}]}"""
        )
        val textUpdates = field(
            """{"type":"checkbox","name":"optServiceOrder","value":"0","subFormSelectId":"1",
            "subForm":[{"type":"phone","name":"contactPhoneNo"}]}"""
        )
        assertEquals(listOf("accountTypeStep2", "optServiceOrder"), names(form.flattenVisibleItems(arrayListOf(accountType, textUpdates), true)))

        accountType.updateValue("Business", "Business")
        textUpdates.updateValue("optServiceOrder", "1")
        assertEquals(
            listOf("accountTypeStep2", "BusinessName", "optServiceOrder", "contactPhoneNo"),
            names(form.flattenVisibleItems(arrayListOf(accountType, textUpdates), true))
        )
    }

    @Test
    fun eachWorkDateOffersItsOwnTimeSlots() {
        val profile = CommonUtils.parseWorkDates(JSONObject(
            """{"workDates":[
            {"date":"01/05/2027","timeSlots":[{"slotId":"AM1","startTime":"08:00","endTime":"10:00","description":"8:00 AM - 10:00 AM"}]},
            {"date":"01/06/2027","timeSlots":[{"slotId":"DAY","startTime":"07:00","endTime":"22:00","description":"All Day"}]}]}"""
        ))
        val dates = ListUtils.buildScheduleFrom(profile.workDates)
        val format = SimpleDateFormat("MM/dd/yyyy", Locale.US)

        val second = dates.findBillByDate(format.parse("01/06/2027")!!)
        assertEquals(listOf("DAY"), DynamicFormFragment.buildServiceItems(second, dates).map { it.optionId() })
        assertNull(dates.findBillByDate(format.parse("01/09/2027")!!))
        assertTrue(DynamicFormFragment.buildServiceItems(null, dates).isEmpty())
    }

    @Test
    fun eligibilityFollowsTheServersFlagAndKeepsItsMessage() {
        val parser = ServiceResponseParser()
        val premise = (parser.parseResponse(
            """{"status":{"error":false,"code":200},"data":{"premiseEligibility":"N","msgText":"Service is already active at this premise."}}""",
            200, "SERVICE_PREMISE_ELIGIBILITY"
        ) as SuccessResult).data as PremiseEligibility
        assertFalse(premise.isEligible)
        assertEquals("Service is already active at this premise.", premise.message)

        val customer = (parser.parseResponse(
            """{"status":{"error":false,"code":200},"data":{"eligibilityFlag":"Y","message":""}}""", 200, "CUSTOMER_ELIGIBILITY"
        ) as SuccessResult).data as CustomerEligibilityData
        assertTrue(customer.isEligible)
    }

    @Test
    fun startingServiceAtAnActivePremiseIsRefusedByTheServer() {
        val viewModel = ServiceViewModel()
        viewModel.fetchPremiseEligibility("7001001", "ST", null)
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.premiseEligibilityService.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val eligibility = viewModel.premiseEligibilityService.value!!.data!!
        assertFalse(eligibility.isEligible)
        assertEquals("Service is already active at this premise.", eligibility.message)
    }

    /** A lookup the server confirmed is still confirmed once the screen's state has gone through a parcel, as on rotation. */
    @Test
    fun aConfirmedLookupStaysConfirmedThroughAParcel() {
        val state = DynamicFormState("5550001234", 5, "85004").apply { verified = true }
        val parcel = android.os.Parcel.obtain()
        state.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val restored = DynamicFormState.CREATOR.createFromParcel(parcel)
        assertEquals(listOf(true, true), listOf(restored.isValid("5550001234", 5, "85004"), restored.verified))
    }

    /** A form's info row (view type 12): tapping its terms link opens the terms dialog. */
    @Test
    fun theInfoRowsTermsLinkOpensItsDialog() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val form = StartServiceFragment()
        val delegate = ModuleAdapterDelegate(form, FragmentHolder(form, 19))
        val holder = delegate.onCreateViewHolder(FrameLayout(activity))
        val link = StringResolver.resolve(R.string.module_first_link, R.string.module_first_link_default)
        val row = field("""{"type":"html","name":"tcpaInfo","label":"I accept the $link."}""")
        delegate.onBindViewHolder(arrayListOf(ValueModuleData(row)), 0, holder, emptyList<Any>())
        val text = holder.itemView.findViewById<TextView>(R.id.plain_text)!!
        val spans = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        assertNull(ShadowDialog.getLatestDialog())
        spans.single().onClick(text)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    /** The transfer form opened from the menu: its header and its stepper count the same eight steps. */
    @Test
    fun theTransferFormsHeaderAndStepperCountTheSameSteps() {
        SessionManager.saveLoginData(AccountInformationParser.parse(JSONObject("""{"accessToken":"t","user":{"uuid":"U1","userId":"U1"}}""")))
        val app = RuntimeEnvironment.getApplication()
        UiHelper.startModuleActivity(app, "TRANSFER_SERVICE", null)
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val form = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Step 1 of 8", form.findViewById<TextView>(R.id.tv_form_step_count)!!.text.toString())
        assertEquals("1 / 8", form.findViewById<TextView>(R.id.stepper_form)!!.text.toString())
    }
}
