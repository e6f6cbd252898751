package contactus

import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.module.common.view.CommonActivity
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Rule
import testsupport.StandIn
import testsupport.StartedScreens
import testsupport.idleUntil
import testsupport.openModule
import testsupport.signInFromSplash
import testsupport.withText
import androidx.recyclerview.widget.RecyclerView

/**
 * FAQ (CommonActivity "FAQ", FaqModulesFragment): once the modules arrive, the search field shows a
 * clear icon while it holds text (MultiTextWatcher kind 10), and a tap on it empties the field
 * (ActionClickListener kind 19); a search suggests the questions it matches and a picked one opens.
 */
@RunWith(RobolectricTestRunner::class)
class FaqSearchTest {

    @get:Rule
    val standIn = StandIn()

    /**
     * FAQ search from the start: signed in as demo, the help screen's FAQ row opens the modules; "zzzz"
     * is refused with its message, "bill" suggests the billing questions and a picked one opens, and a tapped
     * module opens its questions.
     */
    @Test
    fun fromTheStartTheFaqSearchFindsAQuestionAndAModuleOpens() {
        signInFromSplash()
        val help = openModule("CONTACT_SUPPORT")
        var row: View? = withText(help.window.decorView, "Frequently asked questions")
        while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
        row!!.performClick()
        val faq = StartedScreens.started(help) as CommonActivity
        val screen = faq.supportFragmentManager.fragments.filterIsInstance<FaqModulesFragment>().single()
        idleUntil { screen.faqItems.isNotEmpty() }
        val search = faq.findViewById<AutoCompleteTextView>(R.id.multi_view1)!!
        search.setText("zzzz")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("No data found"))
        search.setText("bill")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(search.isPopupShowing)
        val suggestions = (0 until search.adapter.count).map { search.adapter.getItem(it).toString() }
        val due = suggestions.indexOf("When is my bill due?")
        assertTrue(suggestions.toString(), due >= 0)
        search.onItemClickListener.onItemClick(null, null, due, 0)
        val answer = StartedScreens.started(faq)
        assertEquals("FAQ_DETAIL", answer.intent.getStringExtra("com.pelnelio.scm.KEY_MODULE_ID"))
        assertTrue(idleUntil { texts(answer.window.decorView).contains("When is my bill due?") })
        // The category's questions each take a row; a tapped question shows its answer.
        StartedScreens.layout(answer.window.decorView)
        assertTrue(shown(answer.window.decorView).containsAll(listOf("When is my bill due?", "How can I pay my bill?")))
        withText(answer.window.decorView, "When is my bill due?")!!.performClick()
        StartedScreens.layout(answer.window.decorView)
        assertTrue(shown(answer.window.decorView).contains("The due date is printed on each bill."))

        var billing: View? = null
        // The modules' rows bind once the list is laid out after its answer (later under load).
        idleUntil { StartedScreens.layout(faq.window.decorView); billing = withText(faq.findViewById<RecyclerView>(R.id.listview), "Billing"); billing != null }
        // The module's icon shows a symbol, not a word.
        assertEquals("$", (billing!!.parent as ViewGroup).findViewById<TextView>(R.id.imgIcon)!!.text.toString())
        var module: View? = billing
        while (module != null && !module.hasOnClickListeners()) module = module.parent as? View
        module!!.performClick()
        val questions = StartedScreens.started(faq)
        assertEquals("Billing", questions.intent.getStringExtra("FAQ_CATEGORY"))
        assertTrue(idleUntil { texts(questions.window.decorView).contains("When is my bill due?") })
    }

    @Test
    fun theSearchFieldsClearIconEmptiesIt() {
        val intent = CommonActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "FAQ", null)
        val activity = Robolectric.buildActivity(CommonActivity::class.java, intent).setup().get()
        val screen = activity.supportFragmentManager.fragments.filterIsInstance<FaqModulesFragment>().single()
        val end = System.currentTimeMillis() + 10_000
        while (screen.searchInput == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val search = activity.findViewById<AutoCompleteTextView>(R.id.multi_view1)!!
        search.setText("outage")
        val layout = search.parent.parent as TextInputLayout
        layout.findViewById<View>(com.google.android.material.R.id.text_input_end_icon)!!.performClick()

        assertEquals("", search.text.toString())
    }

    private fun texts(v: android.view.View): List<String> =
        (if (v is TextView) listOf(v.text.toString()) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList())

    /** The texts a user sees under [v]. */
    private fun shown(v: android.view.View): List<String> =
        (if (v is TextView && v.isShown) listOf(v.text.toString()) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { shown(v.getChildAt(it)) } else emptyList())
}
