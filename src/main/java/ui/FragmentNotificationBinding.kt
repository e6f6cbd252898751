package ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMSwitchButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.passcodeview.PassCodeView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import payments.ButtonBinding

/**
 * View binding shared by several fragment layouts: each constructor is one layout and fills the
 * views of that layout; the views of the other layouts stay unset. The login help form
 * (fragment_login_help), the authenticator set-up sheet (fragment_authenticator_setup) and the
 * message inbox (fragment_notification).
 */
class FragmentNotificationBinding {
    lateinit var root: View

    // fragment_login_help
    lateinit var btnNext: SCMButton
    lateinit var button: SCMButton
    lateinit var clProblemSignIn: RelativeLayout
    lateinit var eltEmail: ExSCMEditText
    lateinit var eltServiceAccountNumber: ExSCMEditText
    lateinit var eltUsername: ExSCMEditText
    lateinit var llForgotPasswordOrUsername: LinearLayout
    lateinit var llPasswordVerbiage: LinearLayout
    lateinit var llProblemSignIn: LinearLayout
    lateinit var llTwoAccountVerbiage: LinearLayout
    lateinit var llUsernameVerbiage: LinearLayout
    lateinit var tvMultipleAccounts: SCMTextView

    // fragment_authenticator_setup
    lateinit var container: CoordinatorLayout
    lateinit var groupAuthStep1Details: Group
    lateinit var groupStep2Details: Group
    lateinit var tvInstructions: SCMTextView
    lateinit var ivQrCode: ImageView
    lateinit var tvCopyOrScan: SCMTextView
    lateinit var tvSetupKey: SCMTextView
    lateinit var passCodeView: PassCodeView
    lateinit var cbTrustDevice: SCMCheckBox
    lateinit var edtDeviceNickname: ExSCMEditText
    lateinit var layoutButtons: ButtonBinding

    // fragment_notification (the message inbox)
    lateinit var buttonGoBack: SCMButton
    lateinit var cvMessageFilter: CardView
    lateinit var cvSelectionOption: CardView
    lateinit var actionIcon: IconTextView
    lateinit var secondaryIcon: IconTextView
    lateinit var selectAllButton: SCMTextView
    lateinit var deleteButton: SCMTextView
    lateinit var recyclerView: RecyclerView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var switchButton: SCMSwitchButton
    lateinit var tabLayout: TabLayout
    lateinit var tvNoData: SCMTextView
    /** The inbox's views under the names its set-up (TaskDispatcher) uses. */
    val messageList: RecyclerView get() = recyclerView
    val tlMessageType: TabLayout get() = tabLayout
    val swipeRefresh: SwipeRefreshLayout get() = swipeRefreshLayout
    val filterSwitch: SCMSwitchButton get() = switchButton
    val emptyText: SCMTextView get() = tvNoData
    val actionButton: SCMTextView get() = selectAllButton
    val startIcon: IconTextView get() = actionIcon
    val endIcon: IconTextView get() = secondaryIcon

    constructor(
        root: ConstraintLayout, btnNext: SCMButton, button: SCMButton, clProblemSignIn: RelativeLayout,
        eltEmail: ExSCMEditText, eltServiceAccountNumber: ExSCMEditText, eltUsername: ExSCMEditText,
        llForgotPasswordOrUsername: LinearLayout, llPasswordVerbiage: LinearLayout, llProblemSignIn: LinearLayout,
        llTwoAccountVerbiage: LinearLayout, llUsernameVerbiage: LinearLayout, tvMultipleAccounts: SCMTextView,
    ) {
        this.root = root
        this.btnNext = btnNext
        this.button = button
        this.clProblemSignIn = clProblemSignIn
        this.eltEmail = eltEmail
        this.eltServiceAccountNumber = eltServiceAccountNumber
        this.eltUsername = eltUsername
        this.llForgotPasswordOrUsername = llForgotPasswordOrUsername
        this.llPasswordVerbiage = llPasswordVerbiage
        this.llProblemSignIn = llProblemSignIn
        this.llTwoAccountVerbiage = llTwoAccountVerbiage
        this.llUsernameVerbiage = llUsernameVerbiage
        this.tvMultipleAccounts = tvMultipleAccounts
    }

    constructor(
        root: RelativeLayout, buttonGoBack: SCMButton, cvMessageFilter: CardView, cvSelectionOption: CardView,
        actionIcon: IconTextView, secondaryIcon: IconTextView, selectAllButton: SCMTextView, deleteButton: SCMTextView,
        recyclerView: RecyclerView, swipeRefreshLayout: SwipeRefreshLayout, switchButton: SCMSwitchButton,
        tabLayout: TabLayout, tvNoData: SCMTextView,
    ) {
        this.root = root
        this.buttonGoBack = buttonGoBack
        this.cvMessageFilter = cvMessageFilter
        this.cvSelectionOption = cvSelectionOption
        this.actionIcon = actionIcon
        this.secondaryIcon = secondaryIcon
        this.selectAllButton = selectAllButton
        this.deleteButton = deleteButton
        this.recyclerView = recyclerView
        this.swipeRefreshLayout = swipeRefreshLayout
        this.switchButton = switchButton
        this.tabLayout = tabLayout
        this.tvNoData = tvNoData
    }

    private constructor(root: View) {
        this.root = root
        container = root.findViewById<CoordinatorLayout>(R.id.container)!!
        groupAuthStep1Details = root.findViewById<Group>(R.id.groupAuthStep1Details)!!
        groupStep2Details = root.findViewById<Group>(R.id.groupStep2Details)!!
        tvInstructions = root.findViewById<SCMTextView>(R.id.tvInstructions)!!
        ivQrCode = root.findViewById<ImageView>(R.id.ivQrCode)!!
        tvCopyOrScan = root.findViewById<SCMTextView>(R.id.tvCopyOrScan)!!
        tvSetupKey = root.findViewById<SCMTextView>(R.id.tvSetupKey)!!
        passCodeView = root.findViewById<PassCodeView>(R.id.passCodeView)!!
        cbTrustDevice = root.findViewById<SCMCheckBox>(R.id.cbTrustDevice)!!
        edtDeviceNickname = root.findViewById<ExSCMEditText>(R.id.edtDeviceNickname)!!
        layoutButtons = ButtonBinding.bind(root.findViewById<View>(R.id.layoutButtons)!!)
    }

    companion object {
        /** Inflates the authenticator set-up sheet. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentNotificationBinding =
            FragmentNotificationBinding(inflater.inflate(R.layout.fragment_authenticator_setup, parent, attachToParent))
    }
}
