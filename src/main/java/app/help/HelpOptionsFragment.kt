package app.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseBottomSheetDialogFragment
import app.context.CommonUtils
import app.language.NotificationType
import app.util.AppUtils
import app.util.ModuleRegistry
import app.util.SupportLinks
import app.util.UiHelper
import android.content.Intent
import com.pelnelio.scm.module.loginhelp.view.LoginHelpActivity
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import app.util4.StringResolver

class HelpOptionsFragment : BaseBottomSheetDialogFragment(), ModuleCallback {

    var binding: HelpOptionsBinding? = null
    val spanCount = 3
    var menuType = 1
    var items: ArrayList<NotificationType> = arrayListOf()
    val options: ArrayList<NotificationType> get() = items

    override fun getTitle(): String {
        // The payment menu and any other menu type each pass their own pair of string resources to
        // getFormattedString, so the sheet title follows the menuType read in onCreate.
        return if (menuType == PAYMENT_MENU) {
            getFormattedString(
                R.string.msg_temp_2,
                R.string.msg_payment_option
            )
        } else {
            getFormattedString(
                R.string.msg_report_problem,
                R.string.hdr_report_a_problem
            )
        }
    }

    companion object {
        const val PAYMENT_MENU = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without arguments, and getInt gives
        // 0 when the key is absent, so a missing key builds the login help list instead of the
        // payment list.
        menuType = requireArguments().getInt("com.scm.sew.EXTRA_MENU_TYPE")

        // Prepare menu items
        this.items = if (this.menuType == 1) {
            // The payment menu takes its entries as built by ModuleRegistry, without local
            // changes.
            ModuleRegistry.getPaymentMenuItems()
        } else {
            val moduleTitleMap = ModuleRegistry.moduleTitleIds
            val arrayList = ArrayList<NotificationType>()
            val supportHelper = SupportLinks.helper
            // Each login help title comes from two string resources combined by StringResolver.
            val forgotUsernameTitle = StringResolver.resolve(
                2131954223,
                2131954225
            )
            // The tag given here is the key onModuleClick matches, so changing it here without
            // changing it there would send the entry to startModuleActivity instead of the login
            // help screen.
            arrayList.add(
                NotificationType(
                    "FORGOT_USERNAME",
                    2131956248,
                    forgotUsernameTitle
                )
            )
            val forgotPasswordTitle = StringResolver.resolve(
                2131954221,
                2131954222
            )
            arrayList.add(
                NotificationType(
                    "FORGOT_PASSWORD",
                    2131956394,
                    forgotPasswordTitle
                )
            )
            val otherIssuesTitle = StringResolver.resolve(
                2131954272,
                2131954273
            )
            arrayList.add(
                NotificationType(
                    "OTHER_ISSUES",
                    2131956415,
                    otherIssuesTitle
                )
            )
            // The login help list always has these three entries, in this order; with three grid
            // columns they fill exactly one row.
            arrayList
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding lives from here until onDestroy, and onViewCreated and the adapter setup
        // reach it with non-null assertions.
        binding = HelpOptionsBinding.inflate(inflater, container)

        return binding!!.root
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppUtils.styleContainer(binding!!.clContainer)
        val currentBinding = this.binding

        currentBinding!!.recyclerView.run {
            setHasFixedSize(false)
            // Every item takes one of three equal columns across the grid.
            layoutManager = GridLayoutManager(requireContext(), this@HelpOptionsFragment.spanCount)
            itemAnimator = DefaultItemAnimator()
            GlobalAccess.instance
            CommonUtils.getAppContext().resources.getDimension(R.dimen.spacing_xs_plus)
            // Attach the adapter once the list has been laid out
            post {
                // The width is only known once layout has run, which is why this runs inside post.
                // For example, a 1080 px wide list with 24 px padding on each side gives 1032 px
                // for the row.
                val row = width - (paddingStart + paddingEnd)
                // Registering the fragment as the click listener is what routes taps to
                // onModuleClick.
                adapter = ModuleListAdapter(requireContext(), this@HelpOptionsFragment.items, row, 0).also {
                    it.itemClickListener = this@HelpOptionsFragment
                }
            }
        }
    }

    /**
     * A tapped option: the login help entries open the forgot user name (1), forgot password (2)
     * or problems signing in (3) screen; any other entry opens its module. The sheet then closes.
     */
    override fun onModuleClick(item: NotificationType) {
        // The login help tags map to the help codes 1 to 3, and 0 marks every other tag.
        val helpFor = when (item.languageTag) {
            "FORGOT_USERNAME" -> 1
            "FORGOT_PASSWORD" -> 2
            "OTHER_ISSUES" -> 3
            else -> 0
        }
        if (helpFor != 0) {
            startActivity(Intent(requireContext(), LoginHelpActivity::class.java).putExtra("LOGIN_HELP_FOR", helpFor))
        } else {
            // For entries that are not login help, the tag itself is passed on as the module to
            // open.
            UiHelper.startModuleActivity(requireContext(), item.languageTag, null)
        }
        // The sheet closes after either kind of screen has been launched.
        dismiss()
    }
}
