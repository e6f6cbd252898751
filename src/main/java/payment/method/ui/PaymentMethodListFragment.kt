/*
 * Shows a list of the user's payment methods, using a view binding assembled by hand in
 * onCreateView. onCreate reads the preselected method and action type from the arguments.
 * onViewCreated wires three click listeners, sets up the RecyclerView, builds the adapter from
 * paymentMethods and asks the view model to load profiles for the logged-in user. observeViewModel
 * routes the results of three streams on that view model to PaymentResultHandler instances.
 * binding exists only between onCreateView and onDestroy, and each method that reads it asserts it
 * with !!.
 */
package payment.method.ui

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.binding.createViewModelLazy
import app.chart.DefaultViewModelFactoryProducer
import app.chart.LazyProvider
import app.chart.ViewModelFactory
import app.notifications.FunctionObserver
import billing.payment.ViewModelStoreLambda
import app.adapter.AdapterDelegates
import app.paymentmethod.adapter.ModuleDataItem
import app.paymentmethod.adapter.AddPaymentMethodAdapterDelegate
import app.paymentmethod.adapter.PaymentMethodAdapterDelegate2
import app.payment.PaymentMethod
import app.payment.viewmodel.PaymentViewModel
import app.payment.viewmodel2.PaymentMethodViewModel
import app.registration.ui.FieldAdapter
import app.payment.PaymentConstants
import app.lazy.LazyValue
import resources.ResourceUtils
import app.util.SessionManager
import ui.decoration.SpacingItemDecoration
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import app.payment.listener.PaymentMethodListener
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class PaymentMethodListFragment : BaseFragment() {

    /**
     * Read from the arguments in onCreate and copied to the item delegate's selectedMethod each
     * time populateAdapter runs.
     */
    var paymentMethod: PaymentMethod? = null
    /**
     * Stays null unless the parent fragment or the host context implements PaymentMethodListener.
     */
    var listener: PaymentMethodListener? = null
    /**
     * Every read uses !!, so calls before onCreateView or after onDestroy throw.
     */
    var binding: PaymentMethodListBinding? = null
    /**
     * One lazy owner feeds both store lambdas and the factory producer, so paymentMethodViewModel
     * resolves them from the same object.
     */
    private val ownerLazy =
        LazyProvider(ViewModelFactory(this, 21), 22).let {
            lazy(it)
        }
    /**
     * Its three result streams are observed in observeViewModel, and its loadPaymentProfiles
     * starts the first fetch in onViewCreated.
     */
    val paymentMethodViewModel by createViewModelLazy(
        PaymentMethodViewModel::class,
        ViewModelStoreLambda(ownerLazy, 12),
        ViewModelStoreLambda(ownerLazy, 13),
        DefaultViewModelFactoryProducer(
            this,
            ownerLazy,
            22
        )
    )
    private val ownerLazy1 =
        LazyProvider(ViewModelFactory(this, 22), 23).let {
            lazy(it)
        }
    private val paymentViewModel by createViewModelLazy(
        PaymentViewModel::class,
        ViewModelStoreLambda(ownerLazy1, 14),
        ViewModelStoreLambda(ownerLazy1, 15),
        DefaultViewModelFactoryProducer(
            this,
            ownerLazy1,
            21
        )
    )
    /**
     * Selects the toolbar title; the default 3 is overwritten from the arguments in onCreate.
     */
    var actionType = 3
    /**
     * Starts empty; the adapter copies it only when populateAdapter runs, so later changes show
     * only after another call.
     */
    val paymentMethods = ArrayList<PaymentMethod>(0)

    /**
     * Builds a new adapter on each call instead of updating the old one: each method becomes a
     * ModuleDataItem, and the two delegates are registered under keys 1 and 2.
     */
    fun populateAdapter() {
        val items = ArrayList<ModuleDataItem>(0)
        for (method in paymentMethods) {
            items.add(ModuleDataItem(method))
        }
        val delegate = itemDelegate
        // selectedMethod is set before the delegate is registered, so the new adapter starts with
        // the current choice.
        delegate.value.selectedMethod = paymentMethod
        val currentBinding = binding!!
        val delegates = AdapterDelegates()
        delegates.add(1, delegate.value)
        delegates.add(2, addDelegate.value)
        val adapter = FieldAdapter(items, delegates)
        currentBinding.recyclerView.adapter = adapter
    }

    /**
     * Each handler key (0, 1, 2) gets its own FunctionObserver, and the fragment is the lifecycle
     * owner, so LiveData drops the observers once the fragment is destroyed.
     */
    override fun observeViewModel() {
        val profileList = paymentMethodViewModel.paymentProfileList
        val profileListHandler = PaymentResultHandler(this, 0)
        profileList.observe(this, FunctionObserver(17, profileListHandler))
        val paymentToken = paymentMethodViewModel.paymentToken
        val paymentTokenHandler = PaymentResultHandler(this, 1)
        paymentToken.observe(this, FunctionObserver(17, paymentTokenHandler))
        val defaultResult = paymentMethodViewModel.setDefaultResult
        val defaultResultHandler = PaymentResultHandler(this, 2)
        defaultResult.observe(this, FunctionObserver(17, defaultResultHandler))
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        val type = actionType
        // Types 1 and 2 have their own strings; 3 and any unknown value share one pair, so every
        // type yields a title.
        val title = when (type) {
            1 -> formatResourceStrings(2131955207, 2131955208)
            2 -> formatResourceStrings(2131955209, 2131955210)
            3 -> formatResourceStrings(2131955215, 2131955216)
            else -> formatResourceStrings(2131955215, 2131955216)
        }
        return createToolbarDialog(title)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parentFragment = getParentFragment()
        // The parent fragment is checked first, so a nested instance reports to its parent even if
        // the activity also implements the interface.
        if (parentFragment is PaymentMethodListener) {
            val parentFragment1 = getParentFragment()
            listener = parentFragment1 as PaymentMethodListener
        } else if (context is PaymentMethodListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        paymentMethod = PaymentConstants.getPaymentMethodData(arguments)
        // Overwrites the default whatever getMethodVisibility returns.
        actionType = PaymentConstants.getMethodVisibility(arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layoutId = 2131558607
        // Inflated without attaching, because the fragment returns the root for the system to
        // attach.
        val root = inflater.inflate(layoutId, container, false)
        // Id of the first required view that could not be found
        var missingId = 2131361981
        // Each lookup runs only if the one before succeeded, and missingId is advanced just before
        // it, so on failure it names the first absent view; if the button is missing, missingId
        // ends as 2131361992.
        val view = root.findViewById<SCMTextView>(2131361981)
        if (view != null) {
            missingId = 2131361992
            val scmButton = root.findViewById<SCMButton>(2131361992)
            if (scmButton != null) {
                missingId = 2131362022
                val view2 = root.findViewById<SCMTextView>(2131362022)
                if (view2 != null) {
                    missingId = 2131363191
                    if (root.findViewById<NestedScrollView>(2131363191) != null) {
                        missingId = 2131363324
                        val view3 = root.findViewById<RecyclerView>(2131363324)
                        if (view3 != null) {
                            // Unchecked cast: a layout whose root is not a CoordinatorLayout
                            // throws ClassCastException here.
                            val layout = root as CoordinatorLayout
                            binding = PaymentMethodListBinding(layout, view, scmButton, view2, view3)
                            return layout
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the ID is turned into its resource name for
        // the message.
        val string = root.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(string))
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The action button, title and subtitle each get a listener with its own key: 0, 1 and 2.
        val buttonBinding = binding!!
        val buttonListener = PaymentMethodClickListener(this, 0)
        buttonBinding.actionButton.setOnClickListener(buttonListener)
        val titleBinding = binding!!
        val titleListener = PaymentMethodClickListener(this, 1)
        titleBinding.titleText.setOnClickListener(titleListener)
        val subtitleBinding = binding!!
        val subtitleListener = PaymentMethodClickListener(this, 2)
        subtitleBinding.subtitleText.setOnClickListener(subtitleListener)
        val context = getContext()
        // 1 is LinearLayoutManager's vertical constant, shared with the spacing decoration so both
        // use the same axis.
        val orientation = 1
        val linearLayoutManager = LinearLayoutManager(context, orientation, false)
        val listBinding = binding!!
        listBinding.recyclerView.setLayoutManager(linearLayoutManager)
        // The float dimension is truncated by toInt, so 12.7 pixels becomes 12.
        val spacing = ResourceUtils.getDimension(2131165794)
        val spacingItemDecoration = SpacingItemDecoration(spacing.toInt(), orientation)
        val decorationBinding = binding!!
        decorationBinding.recyclerView.addItemDecoration(spacingItemDecoration)
        // Runs before any profiles arrive, so the first adapter reflects paymentMethods as it
        // stands.
        populateAdapter()
        // Without login data no load starts and the list keeps the items populated above.
        val loginData = SessionManager.getLoginData()
        if (loginData != null) {
            hideKeyboard()
            paymentMethodViewModel.loadPaymentProfiles(loginData.userId)
        }
    }

    /**
     * Built through PaymentViewModelFactory with key 1 and cast; the cast throws if that factory
     * yields another type, and addDelegate does the same with key 0.
     */
    private val itemDelegate: LazyValue<PaymentMethodAdapterDelegate2> =
        LazyValue { PaymentViewModelFactory(this, 1)() as PaymentMethodAdapterDelegate2 }
    private val addDelegate: LazyValue<AddPaymentMethodAdapterDelegate> =
        LazyValue { PaymentViewModelFactory(this, 0)() as AddPaymentMethodAdapterDelegate }
}
