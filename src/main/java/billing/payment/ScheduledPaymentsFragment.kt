/*
 * Shows the scheduled payments passed in as a JSON list argument and lets the user cancel one.
 * onViewCreated parses the argument with Gson, wraps each item in a PaymentDataModuleData row and
 * binds the rows to a RecyclerView through FieldAdapter. A row's onMakePaymentClick records
 * selectedAccount and opens a yes/no dialog. Its positive button calls loadScheduledPayments,
 * which sends the cancel request through the view model. observeViewModel routes the result and
 * API errors to ScheduledPaymentsCallback.
 */
package billing.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.adapter.AdapterDelegates
import adapter.AdapterItem
import app.adapterdelegate.DelegatedAdapter
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.billing.module.PaymentDataModuleData
import app.billing.module.ScheduledPaymentListener
import app.binding2.RecyclerBinding
import app.payment.model.ScheduledPaymentItem
import app.payment.viewmodel.BillingHistoryViewModel
import app.registration.ui.FieldAdapter
import app.util.SessionManager
import app.util.UiHelper
import app.util4.StringResolver
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelnelio.scm.R
import ui.decoration.ThemedDividerDecoration

class ScheduledPaymentsFragment : BaseFragment() {
    /**
     * Replaced wholesale by the Gson parse in onViewCreated, and stays empty when the argument is
     * missing or empty.
     */
    private var scheduledPayments = ArrayList<ScheduledPaymentItem>()

    /**
     * Holds one row per scheduled payment, in the same order as scheduledPayments.
     */
    private val itemList = ArrayList<AdapterItem>()
    /**
     * Row whose cancellation was last requested. loadScheduledPayments does nothing while it is
     * null.
     */
    var selectedAccount: ScheduledPaymentItem? = null


    private val itemListener = object : ScheduledPaymentListener {
        override fun onMakePaymentClick(data: ScheduledPaymentItem, contractAccount: PayAccountDetail) {

            // Stored before the dialog opens, so the positive button cancels this row.
            selectedAccount = data
            context?.let { UiHelper.showAlertDialog(getString(R.string.cancel_payment),
                    getString(R.string.cancel_payment_msg),
                    it,
                    true,
                    alertCallBack = object : AlertCallBack {
                        // The negative button only dismisses through UiHelper.dismissCallBack. No
                        // request is sent, and selectedAccount keeps the chosen row.
                        override fun negativeBtnCallBack(dialog: Any?, tag: Int) {
                            context?.let { it2 ->
                                UiHelper.dismissCallBack(
                                    it2,
                                    this, 0,true)
                            }
                        }

                        override fun positiveBtnCallBack(dialog: Any?, tag: Int) {
                            // Confirming sends the cancel request, and its outcome arrives through
                            // the observers in observeViewModel.
                            loadScheduledPayments()
                        }

                        override fun neutralBtnCallBack(dialog: Any?, tag: Int) {
                        }

                        override fun negativeBtnCallBack(dialog: Any?) {
                        }

                        override fun positiveBtnCallBack(dialog: Any?) {
                        }
                    },
                    btnText = arrayOf<String>(
                            getString(R.string.nav_yes, ""),
                            getString(R.string.nav_no, "")
                    ),0, dialogConfig = DialogConfig(isTitleCentered = true, isSubMessageCentered = true)
            ) }
        }

        override fun onViewBillClick(data: ScheduledPaymentItem, contractAccount: PayAccountDetail) {

        }

    }

    private val viewModel: BillingHistoryViewModel by viewModels()

    /** The scheduled payments shown (null until a list was passed in) and, in the same order, their rows. */
    val loadedData: List<ScheduledPaymentItem>? get() = scheduledPayments.takeIf { arguments?.containsKey("KEY_SCHEDULED_PAYMENT_LIST") == true }
    val items: MutableList<ScheduledPaymentItem> get() = scheduledPayments
    /**
     * Returns itemList, the same list handed to FieldAdapter in onViewCreated.
     */
    val flags: MutableList<AdapterItem> get() = itemList

    /**
     * Needs both login data and a selected row, or nothing is sent. A missing userId or access
     * token is passed through emptyIfNull rather than stopping the call.
     */
    fun loadScheduledPayments() {
        SessionManager.getLoginData()?.let { loginData ->
            selectedAccount?.let {
                hideKeyboard()
                viewModel.cancelFuturePayment(app.util.AppUtils.emptyIfNull(loginData.userId), it,app.util.AppUtils.emptyIfNull(SessionManager.getTokenInfo()?.accessToken))
            }
        }
    }

    override fun getBottomSheetConfig(): ToolbarConfig? {
        // The title is resolved from two string resources through StringResolver.
        return createToolbarDialog(StringResolver.getStringResource(
                R.string.title_scheduled_payments,
                R.string.title_scheduled_payments_default))
    }

    private var _binding: RecyclerBinding? = null
    /**
     * Usable only between onCreateView and onDestroy; outside that span !! throws a
     * NullPointerException.
     */
    val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with no parent and attachToRoot false. The root must be a LinearLayout, or the
        // cast when the binding is built throws.
        val viewRoot = inflater.inflate(R.layout.fragment_recycler, null, false)
        // A layout without recycler_view fails here with the missing resource name in the message.
        val recyclerView = viewRoot.findViewById<RecyclerView>(R.id.recycler_view)
            ?: throw NullPointerException(
                "Missing required view with ID: " + viewRoot.resources.getResourceName(R.id.recycler_view)
            )
        _binding = RecyclerBinding(viewRoot as LinearLayout, recyclerView)
        return viewRoot
    }

    override fun onDestroy() {
        _binding = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // A missing argument becomes "", and parsing is skipped, so scheduledPayments stays empty.
        val scheduledPaymentList=arguments?.getString("KEY_SCHEDULED_PAYMENT_LIST") ?: ""
        if (scheduledPaymentList != "") {
            val gson = Gson()
            // The TypeToken keeps the generic element type, so Gson builds ScheduledPaymentItem
            // objects instead of maps. Malformed JSON makes fromJson throw, and nothing here
            // catches it.
            val mTypeArrayList = object :
                TypeToken<ArrayList<ScheduledPaymentItem?>?>() {}.type
            scheduledPayments = gson.fromJson(scheduledPaymentList, mTypeArrayList)
        }

        val layoutManager = LinearLayoutManager(context)
        val listView = binding.listView
        listView.let {
            it.layoutManager = layoutManager
            // Assumes the default animator, a SimpleItemAnimator; disabling change animations
            // stops updated rows from cross-fading.
            val animator = it.itemAnimator as SimpleItemAnimator
            animator.supportsChangeAnimations = false

            //Adding divider in between RecyclerView list items
            val divider = ThemedDividerDecoration(it.context)
            it.addItemDecoration(divider)
        }

        // Clearing first keeps a recreated view from appending a second copy of every row.
        itemList.clear()
        for (item in scheduledPayments) {
            itemList.add(PaymentDataModuleData(item))
        }

        val delegates = AdapterDelegates()
        // One delegate is registered, under key 8, and it receives itemListener so its rows can
        // call back into this fragment.
        delegates.addDelegate(
                8, DelegatedAdapter(
                itemListener
        ))
        val adapter = FieldAdapter(itemList, delegates)
        binding.listView.let { it.adapter = adapter }

    }

    override fun observeViewModel() {
        // Kind 0 shows the cancel result and kind 1 shows API errors; both observers are tied to
        // this fragment's lifecycle.
        viewModel.cancelFuturePaymentResult.observe(
                this,
                ScheduledPaymentsCallback(
                        this,
                0
            ) )
        viewModel.apiError
            .observe(
                this,
                ScheduledPaymentsCallback(
                        this,
                1
                )
            )
    }


}
