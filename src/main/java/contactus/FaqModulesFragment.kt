/*
 * Lists FAQ modules on the contact screen and keeps the full question list in faqItems.
 * onViewCreated asks AuditLogger for modules limited to the Common and ContactUs channel types.
 * observeViewModel sends modules and errors to FaqActionHandler kinds 0 and 1. loadFaqModules
 * issues both the module request and the question fetch. The handlers read binding, which
 * onCreateView sets and onDestroyView clears.
 */
package contactus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import net.ApiClient
import app.dispatch3.DispatchAdapter
import app.base.BaseFragment
import app.base.DispatchLambda
import app.base.ToolbarConfig
import app.binding.AppUtils
import app.common.ChannelRole
import app.common.ChannelType
import app.lazy.LazyValue
import app.energyefficiency.AnalyticsKeys
import app.binding2.ListItemBinding
import app.lifecycle.FunctionObserver
import audit.AuditLogger
import app.views.ViewFinder
import app.account4.DefaultFactoryLambda
import app.account4.FragmentSupplier
import app.account4.ViewModelStoreOwnerSupplier
import app.login.otp.ViewModelStoreProvider
import com.pelnelio.scm.R
import app.contactsupport.FaqViewModel
import kotlin.Pair
import kotlin.jvm.internal.Reflection

class FaqModulesFragment : BaseFragment() {

    var binding: ListItemBinding? = null
    private val supplier = FragmentSupplier(this, 23)


    private val ownerLazy = lazy(LazyThreadSafetyMode.NONE, ViewModelStoreOwnerSupplier(supplier, 23))
    val viewModel = AppUtils.createViewModelLazy(
        this,
        FaqViewModel::class,
        ViewModelStoreProvider(ownerLazy, 16),
        ViewModelStoreProvider(ownerLazy, 17),
        DefaultFactoryLambda(this, ownerLazy, 23)
    )

    /**
     * Both FunctionObserver wrappers share kind 27 and differ only in which FaqActionHandler
     * branch they call.
     */
    override fun observeViewModel() {
        viewModel.value.faqModulesData.observe(
            this,
            FunctionObserver(27, FaqActionHandler(this, 0))
        )
        viewModel.value.errorData.observe(
            this,
            FunctionObserver(27, FaqActionHandler(this, 1))
        )
        // Every question (GET_FAQ for all categories) is what the search looks through.
        viewModel.value.faqListData.observe(this) { faqItems.clear(); faqItems.addAll(it.data.orEmpty().filterNotNull()) }
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        return BaseFragment.createTitleToolbar(this, formatResourceStrings(R.string.faq_modules_bottom_sheet_config, R.string.faq_modules_bottom_sheet_config_default))
    }

    val columns = 2
    /**
     * Replaced in full on each faqListData update, with nulls dropped, and a null payload leaves
     * it empty.
     */
    val faqItems = ArrayList<Any>()
    val moduleItems = ArrayList<Any>()
    val itemListener = DefaultLocationProvider(this, 0)
    /**
     * LazyValue holds off on DispatchLambda kind 29 until it is first read.
     */
    val adapterWrapper = LazyValue(DispatchLambda(this, 29))
    /**
     * Hides the keyboard first, then sends the modules request through ApiClient with the
     * GET_FAQ_MODULES tag and asks the view model for the questions.
     */
    fun loadFaqModules() {
        this.hideKeyboard()
        val repository = viewModel.value.repository.value
        ApiClient.request(repository, AnalyticsKeys.faqModules, "GET_FAQ_MODULES")
        viewModel.value.fetchFaqs("")
    }
    var searchInput: AutoCompleteTextView? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with no parent. The root must be a LinearLayout and is passed twice to
        // ListItemBinding.
        val view = inflater.inflate(R.layout.fragment_contact, null, false)
        val linearLayout = view as LinearLayout
        val recyclerview = ViewFinder.findChildViewById(view, R.id.listview) as RecyclerView?
        if (recyclerview == null) {
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.listview)))
        }
        binding = ListItemBinding(linearLayout, linearLayout, recyclerview)
        return linearLayout
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.hideKeyboard()

        // Each pair limits one channel type to ChannelRole.None, and the result returns through
        // DispatchAdapter kind 14.
        val roleRestrictions = listOf(
            Pair(ChannelType.Common, ChannelRole.None),
            Pair(ChannelType.ContactUs, ChannelRole.None)
        )
        AuditLogger.fetchModules(
            getMainViewModel(),
            roleRestrictions,
            DispatchAdapter(this, 14)
        )

    }
}
