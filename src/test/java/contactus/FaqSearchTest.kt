package contactus

import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.module.common.view.CommonActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * FAQ (CommonActivity "FAQ", FaqModulesFragment): once the modules arrive, the search field shows a
 * clear icon while it holds text (MultiTextWatcher kind 10), and a tap on it empties the field
 * (ActionClickListener kind 19).
 */
@RunWith(RobolectricTestRunner::class)
class FaqSearchTest {

    @Test
    fun theSearchFieldsClearIconEmptiesIt() {
        val server = StubServer.start()
        System.setProperty("scm.server", server.url())
        try {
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
        } finally {
            server.close()
            System.clearProperty("scm.server")
        }
    }
}
