package app.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMSwitchButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText

/**
 * The views of the notification preference editor (fragment_notification_preference_detail): the
 * save/cancel header, the channel tabs with their contact list and add button, the high-usage
 * thresholds and the per-channel lists. Views are looked up when first read.
 */
class PreferenceDetailBinding(val root: View) {

    /** Save and cancel. */
    class Header(private val root: View) {
        val btnSave: SCMButton by lazy { find<SCMButton>(root, R.id.btnSave) }
        val btnCancel: SCMButton by lazy { find<SCMButton>(root, R.id.btnCancel) }
        val button: SCMButton get() = btnSave
    }

    /** The channel tabs, the description of the selected channel, its contacts and the add button. */
    class ChannelPanel(private val root: View) {
        val tabLayout: TabLayout by lazy { find<TabLayout>(root, R.id.tabLayout) }
        val textView: SCMTextView by lazy { find<SCMTextView>(root, R.id.textView) }
        val recyclerView: RecyclerView by lazy { find<RecyclerView>(root, R.id.recyclerView) }
        val tvAdd: SCMTextView by lazy { find<SCMTextView>(root, R.id.tvAdd) }
    }

    /** The high-usage thresholds: a tab per meter type and one field per unit. */
    class ThresholdPanel(val root: View) {
        val tabAlertType: TabLayout by lazy { find<TabLayout>(root, R.id.tabAlertType) }
        val tvHeader: SCMTextView by lazy { find<SCMTextView>(root, R.id.tvHeader) }
        val edtBillAmount: ExSCMEditText by lazy { find<ExSCMEditText>(root, R.id.edtBillAmount) }
        val edtPowerKwh: ExSCMEditText by lazy { find<ExSCMEditText>(root, R.id.edtPowerKwh) }
        val llWaterThreshold: LinearLayout by lazy { find<LinearLayout>(root, R.id.llWaterThreshold) }
        val edtWaterHCF: ExSCMEditText by lazy { find<ExSCMEditText>(root, R.id.edtWaterHCF) }
        val edtWaterGallon: ExSCMEditText by lazy { find<ExSCMEditText>(root, R.id.edtWaterGallon) }
        val edtGasCCF: ExSCMEditText by lazy { find<ExSCMEditText>(root, R.id.edtGasCCF) }
    }

    val headerBinding: Header by lazy { Header(find(root, R.id.headerLayout)) }
    val primaryControl: ChannelPanel by lazy { ChannelPanel(find(root, R.id.channelLayout)) }
    val footerBinding: ThresholdPanel by lazy { ThresholdPanel(find(root, R.id.thresholdLayout)) }

    val llContainer: LinearLayout by lazy { find<LinearLayout>(root, R.id.llContainer) }
    val titleText: SCMTextView by lazy { find<SCMTextView>(root, R.id.titleText) }
    val subtitleText: SCMTextView by lazy { find<SCMTextView>(root, R.id.subtitleText) }
    val switchPushNotification: SCMSwitchButton by lazy { find<SCMSwitchButton>(root, R.id.switchPushNotification) }
    val llEmailPreference: LinearLayout by lazy { find<LinearLayout>(root, R.id.llEmailPreference) }
    val llTextPreference: LinearLayout by lazy { find<LinearLayout>(root, R.id.llTextPreference) }
    val llIvrTextPreference: LinearLayout by lazy { find<LinearLayout>(root, R.id.llIvrTextPreference) }
    val llWhatsAppPreference: LinearLayout by lazy { find<LinearLayout>(root, R.id.llWhatsAppPreference) }
    val firstList: RecyclerView by lazy { find<RecyclerView>(root, R.id.firstList) }
    val secondList: RecyclerView by lazy { find<RecyclerView>(root, R.id.secondList) }
    val listView: RecyclerView by lazy { find<RecyclerView>(root, R.id.listView) }
    val thirdList: RecyclerView by lazy { find<RecyclerView>(root, R.id.thirdList) }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): PreferenceDetailBinding =
            PreferenceDetailBinding(inflater.inflate(R.layout.fragment_notification_preference_detail, parent, attach))

        private fun <T : View> find(root: View, id: Int): T = root.findViewById(id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
