package app.binding

import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import com.halilibo.bvpkotlin.BetterVideoPlayer
import com.pelnelio.scmimageloadinglib.view.ZoomageView
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.application.widget.CircleView
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * View binding shared by the message layouts: each constructor is one layout and fills its views;
 * the views of the other layouts stay unset. The message thread (fragment_messages), the inbox
 * row (item_message_item) and the attachment viewer (activity_attachment_viewer).
 */
class CardBinding {
    lateinit var root: View

    // fragment_messages
    lateinit var btnReply: SCMButton
    lateinit var replyBinding: ReplyBinding
    lateinit var recycler: RecyclerView
    lateinit var dateText: SCMTextView
    lateinit var subjectText: SCMTextView
    lateinit var statusText: SCMTextView

    // item_message_item
    lateinit var card: MaterialCardView
    lateinit var rootCard: MaterialCardView
    lateinit var actionIcon: IconTextView
    lateinit var actionButton: SCMButton
    lateinit var selectCheckBox: SCMCheckBox
    lateinit var indicatorLayout: FrameLayout
    lateinit var messageIcon: IconTextView
    lateinit var icStar: IconTextView
    lateinit var circleView: CircleView
    lateinit var bodyText: SCMTextView
    lateinit var titleText: SCMTextView
    lateinit var labelText: SCMTextView

    // activity_attachment_viewer
    lateinit var btnClose: IconTextView
    lateinit var ivAttachment: ZoomageView
    lateinit var llHeader: LinearLayout
    lateinit var tvTitle: SCMTextView
    lateinit var videoPlayer: BetterVideoPlayer
    lateinit var webView: WebView

    /** The row's texts by weight: the category label, the subject and the date. */
    val primaryText: SCMTextView get() = labelText
    val secondaryText: SCMTextView get() = titleText
    val tertiaryText: SCMTextView get() = dateText

    constructor(
        root: CoordinatorLayout, btnReply: SCMButton, replyBinding: ReplyBinding, recycler: RecyclerView,
        dateText: SCMTextView, subjectText: SCMTextView, statusText: SCMTextView, @Suppress("UNUSED_PARAMETER") layout: Int
    ) {
        this.root = root
        this.btnReply = btnReply
        this.replyBinding = replyBinding
        this.recycler = recycler
        this.dateText = dateText
        this.subjectText = subjectText
        this.statusText = statusText
    }

    constructor(
        card: MaterialCardView, actionIcon: IconTextView, actionButton: SCMButton, selectCheckBox: SCMCheckBox,
        indicatorLayout: FrameLayout, messageIcon: IconTextView, icStar: IconTextView, circleView: CircleView,
        rootCard: MaterialCardView, dateText: SCMTextView, bodyText: SCMTextView, titleText: SCMTextView,
        labelText: SCMTextView
    ) {
        this.root = card
        this.card = card
        this.actionIcon = actionIcon
        this.actionButton = actionButton
        this.selectCheckBox = selectCheckBox
        this.indicatorLayout = indicatorLayout
        this.messageIcon = messageIcon
        this.icStar = icStar
        this.circleView = circleView
        this.rootCard = rootCard
        this.dateText = dateText
        this.bodyText = bodyText
        this.titleText = titleText
        this.labelText = labelText
    }

    constructor(
        root: CoordinatorLayout, btnClose: IconTextView, ivAttachment: ZoomageView, llHeader: LinearLayout,
        tvTitle: SCMTextView, videoPlayer: BetterVideoPlayer, webView: WebView, @Suppress("UNUSED_PARAMETER") layout: Int
    ) {
        this.root = root
        this.btnClose = btnClose
        this.ivAttachment = ivAttachment
        this.llHeader = llHeader
        this.tvTitle = tvTitle
        this.videoPlayer = videoPlayer
        this.webView = webView
    }

    // The app settings screen (app.settings.ui.SettingsFragment, res/layout/fragment_settings.xml).
    lateinit var btnSettingsSave: com.pelnelio.scm.application.widget.SCMButton
    lateinit var clPreferredLanguage: androidx.constraintlayout.widget.ConstraintLayout
    lateinit var itvTouchId: IconTextView
    lateinit var llTouchID: LinearLayout
    lateinit var touchSwitch: com.pelnelio.scm.application.widget.SCMSwitchButton
    lateinit var tvLanguage: SCMTextView

    constructor(
        root: CoordinatorLayout, btnSettingsSave: com.pelnelio.scm.application.widget.SCMButton,
        clPreferredLanguage: androidx.constraintlayout.widget.ConstraintLayout, itvTouchId: IconTextView,
        llTouchID: LinearLayout, touchSwitch: com.pelnelio.scm.application.widget.SCMSwitchButton,
        tvLanguage: SCMTextView, @Suppress("UNUSED_PARAMETER") layout: Int
    ) {
        this.root = root
        this.btnSettingsSave = btnSettingsSave
        this.clPreferredLanguage = clPreferredLanguage
        this.itvTouchId = itvTouchId
        this.llTouchID = llTouchID
        this.touchSwitch = touchSwitch
        this.tvLanguage = tvLanguage
    }

    // The contact form's review step (app.settings.ui.ReviewFragment, res/layout/fragment_review.xml).
    lateinit var buttonBar: widgets.ButtonBarBinding
    lateinit var section: app.layouts.SectionBinding
    lateinit var recyclerView: RecyclerView
    lateinit var tvReviewHeaderText: SCMTextView
    lateinit var tvTransactionBankMessage: SCMTextView
    lateinit var tvTransactionFeeMessage: SCMTextView

    constructor(
        root: androidx.core.widget.NestedScrollView, buttonBar: widgets.ButtonBarBinding, section: app.layouts.SectionBinding,
        recyclerView: RecyclerView, tvReviewHeaderText: SCMTextView, tvTransactionBankMessage: SCMTextView,
        tvTransactionFeeMessage: SCMTextView, @Suppress("UNUSED_PARAMETER") layout: Int
    ) {
        this.root = root
        this.buttonBar = buttonBar
        this.section = section
        this.recyclerView = recyclerView
        this.tvReviewHeaderText = tvReviewHeaderText
        this.tvTransactionBankMessage = tvTransactionBankMessage
        this.tvTransactionFeeMessage = tvTransactionFeeMessage
    }
}
