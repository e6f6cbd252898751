/*
 * Lists the service options the user can start, fetched through ServiceViewModel's API client and
 * drawn as rows in a RecyclerView. When nested in a parent fragment, it requests the options and
 * sets up the list as soon as its view exists; standalone, onViewCreated only starts a module
 * fetch. A non-null options result replaces the services field and builds a new adapter with one
 * row per option, where the option's type picks the module id, title, description and icon. API
 * errors are routed by code to a snackbar, a no-connection dialog, an alert or a generic message.
 */
package app.stopservice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.account.model.ServiceOptionData
import app.adapterdelegate.DelegatedAdapter
import app.base.BaseFragment
import app.base.FunctionObserver
import app.base.ToolbarConfig
import app.base.ViewClickHandler
import app.binding.ClickHandler
import app.binding.TaggedHolder
import app.binding2.ListHolderBinding
import app.bridge.ServiceEndpoints
import app.collections.CollectionUtils
import app.common.ChannelRole
import app.common.ChannelType
import app.adapter.AdapterDelegates
import app.error2.ApiErrorDetails
import app.items.SubTitledItem
import app.registration.ui.FieldAdapter
import app.result.Resource
import app.rows.ServiceRowItem
import app.service.viewmodel.ServiceViewModel
import app.util.SessionManager
import app.util.SupportLinks
import app.util.UiHelper
import audit.AuditLogger
import payments.FragmentHolder
import ui.decoration.ThemedDividerDecoration

class ServiceListFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the observers and setupRecyclerView
     * dereference it with !!, so they expect a live view.
     */
    private var binding: ListHolderBinding? = null
    private val viewModel: Lazy<ServiceViewModel>
    private val services: ArrayList<ServiceOptionData>

    init {
        val fragmentHolder = FragmentHolderLambda(this, 1)
        // The unsynchronized lazy resolves the view model owner on the first access of viewModel,
        // so that first access must not race across threads.
        val ownerLazy = lazy(LazyThreadSafetyMode.NONE, ViewModelStoreLambda(fragmentHolder, 1))
        viewModel = createViewModelLazy(
            ServiceViewModel::class,
            ViewModelStoreLambda2(ownerLazy, 2),
            ViewModelStoreLambda2(ownerLazy, 3),
            DefaultViewModelFactoryLambda(this, ownerLazy, 1)
        )
        // Mirrors the last non-null options result: it is cleared and refilled on each emission.
        services = ArrayList()
    }

    override fun observeViewModel() {
        // Observers are registered against this fragment; the cast assumes every emission is a
        // Resource whose data is an ArrayList of ServiceOptionData or null.
        viewModel.value.serviceOptions.observe(this, FunctionObserver(23, { resource: Any? ->
            @Suppress("UNCHECKED_CAST")
            val list = (resource as Resource<*>).getData() as ArrayList<ServiceOptionData>?
            if (list != null) {
                dismissDialog()
                services.clear()
                services.addAll(list)
                // An empty result leaves the adapter already set on the list in place.
                if (services.size > 0) {
                    val rows = ArrayList<ServiceRowItem>()
                    for (serviceOptionData in services) {
                        val type = serviceOptionData.type
                        // Example: an option of type "ST" yields module id START_SERVICE with the
                        // ST title, description and icon; an unknown type gets an empty module id,
                        // which openServiceModule ignores.
                        val moduleId = when (type) {
                            "LOC" -> "LETTER_OF_CREDIT"
                            "ST" -> "START_SERVICE"
                            "SP" -> "STOP_SERVICE"
                            "T" -> "TRANSFER_SERVICE"
                            else -> ""
                        }
                        val title = when (type) {
                            "LOC" -> SupportLinks.getStringResource(2131955542, 2131955545)
                            "ST" -> SupportLinks.getStringResource(2131953672, 2131953673)
                            "SP" -> SupportLinks.getStringResource(2131953650, 2131953651)
                            "T" -> SupportLinks.getStringResource(2131953705, 2131953706)
                            else -> ""
                        }
                        val description = when (type) {
                            "LOC" -> SupportLinks.getStringResource(2131955543, 2131955544)
                            "ST" -> SupportLinks.getStringResource(2131955396, 2131955397)
                            "SP" -> SupportLinks.getStringResource(2131955450, 2131955451)
                            "T" -> SupportLinks.getStringResource(2131955528, 2131955529)
                            else -> ""
                        }
                        val icon = when (type) {
                            "LOC" -> 2131956457
                            "ST" -> 2131956382
                            "SP" -> 2131956315
                            "T" -> 2131956431
                            else -> 2131956432
                        }
                        val subTitledItem = SubTitledItem(icon, moduleId, title, description)
                        rows.add(ServiceRowItem(subTitledItem))
                    }
                    val listBinding = binding!!
                    val adapterDelegates = AdapterDelegates()
                    val handler = ClickHandler(this, 15)
                    adapterDelegates.addDelegate(1, DelegatedAdapter(handler))
                    // A fresh adapter is set per emission, so the whole list is redrawn rather
                    // than updated in place.
                    val fieldAdapter = FieldAdapter(rows, adapterDelegates)
                    listBinding.serviceListRV.adapter = fieldAdapter
                }
            }
        }))
        viewModel.value.errorResult.observe(this, FunctionObserver(23, { resource: Any? ->
            val apiErrorDetails = (resource as Resource<*>).getData() as ApiErrorDetails?
            if (apiErrorDetails != null) {
                dismissDialog()
                when (apiErrorDetails.code) {
                    // Codes 102 and 103 show a snackbar whose action goes to a ViewClickHandler
                    // carrying the error. With no host activity nothing is shown, though
                    // dismissDialog has already run.
                    102, 103 -> {
                        val hostActivity = getActivity()
                        if (hostActivity != null) {
                            val message = apiErrorDetails.message
                            UiHelper.showActivitySnackbar(
                                hostActivity,
                                message,
                                -2,
                                SupportLinks.getStringResource(2131953610, 2131953611),
                                ViewClickHandler(24, this, apiErrorDetails)
                            )
                        }
                    }
                    105 -> showNoConnectionDialog(TaggedHolder(4, this, apiErrorDetails))
                    // Code 401 gets an alert built from the activity alone, without the server's
                    // message.
                    401 -> SupportLinks.showAlertDialog(requireActivity())
                    else -> showErrorMessage(apiErrorDetails)
                }
            }
        }))
    }

    /**
     * Nothing is returned here; the list is drawn only when serviceOptions emits, as handled in
     * observeViewModel.
     */
    fun loadServiceOptions() {
        hideKeyboard()
        viewModel.value.getApiClient().sendGet(ServiceEndpoints.listUrl, "SERVICE_OPTION_LIST")
    }

    internal fun setupRecyclerView() {
        val serviceListRV = binding!!.serviceListRV
        // Fixed size tells RecyclerView that adapter changes do not alter the list's own size,
        // which saves layout passes.
        serviceListRV.setHasFixedSize(true)
        serviceListRV.layoutManager = LinearLayoutManager(serviceListRV.context)
        serviceListRV.itemAnimator = DefaultItemAnimator()
        // Each call adds another divider decoration, so this runs once per newly created view.
        serviceListRV.addItemDecoration(ThemedDividerDecoration(serviceListRV.context, 0, true, 6))
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        return createToolbarDialog(formatResourceStrings(2131955392, 2131955393))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflate = inflater.inflate(2131558669, container, false)
        val root = inflate as CoordinatorLayout
        val serviceListRV: RecyclerView? = ViewBindings.findChildViewById(inflate, 2131363320)
        // Follows the generated view-binding pattern: a layout without the list view fails fast
        // with the missing view's resource name.
        if (serviceListRV == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources
                .getResourceName(2131363320))
        }
        binding = ListHolderBinding(root, serviceListRV)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared with the view; onCreateView replaces it each time a new view is made.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no parent fragment, this method only starts fetchModules with a FragmentHolder
        // callback; the options request and list setup happen here only when the fragment is
        // nested.
        if (getParentFragment() == null) {
            hideKeyboard()
            // When logged in, the Common and Services channels are requested with no role; when
            // logged out, Common is requested plus PreLogin with the ServicesOverview role.
            val modules = if (SessionManager.isLoggedIn()) {
                val role = ChannelRole.None
                CollectionUtils.listOf(
                    Pair(ChannelType.Common, role),
                    Pair(ChannelType.Services, role)
                )
            } else {
                CollectionUtils.listOf(
                    Pair(ChannelType.Common, ChannelRole.None),
                    Pair(ChannelType.PreLogin, ChannelRole.ServicesOverview)
                )
            }
            AuditLogger.fetchModules(
                getMainViewModel(),
                modules,
                FragmentHolder(this, 21)
            )
        } else {
            loadServiceOptions()
            setupRecyclerView()
        }
    }

    /** The no-connection retry: the options are requested again. */
    fun onFragmentResult() = loadServiceOptions()

    /** A tapped option opens its module through the host (ServicesHostFragment), else as an activity. */
    fun openServiceModule(moduleId: String) {
        if (moduleId.isEmpty()) return
        val host = fragmentCommListener
        // Without a fragmentCommListener the module opens as an activity with this fragment's
        // arguments, which may be null.
        if (host != null) host.openModule(arguments, moduleId) else UiHelper.startModuleActivity(requireContext(), moduleId, arguments)
    }
}
