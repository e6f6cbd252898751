/*
 * Builds a fixed two-row list and shows it in a recycler layout, with row taps going to a
 * LegalLinkListener bound to this fragment. onCreateView inflates the layout and stores a
 * RecyclerBinding, and onViewCreated then reads that binding, so the two must run in that order.
 * The rows are wrapped in ModuleData and drawn by a FieldAdapter with one delegate.
 */
package app.settings.ui

import com.pelnelio.scm.R

import app.base.BaseFragment
import app.base.ToolbarConfig
import app.common.SimpleListItem as ListModelCustom
import app.module.adapter.ModuleData
import app.module.adapter.ResultListener
import app.adapterdelegate.DelegatedAdapter
import app.registration.ui.FieldAdapter
import app.util.ModuleRegistry
import app.util.SessionManager
import app.dispatch2.CallbackDispatcher
import app.binding2.RecyclerBinding
import ui.decoration.ThemedDividerDecoration
import app.adapter.AdapterDelegates
import app.views.ViewFinder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LegalLinksFragment : BaseFragment() {


    /**
     * Non-null only between onCreateView and onDestroyView or onDestroy, which both clear it.
     */
    private var binding: RecyclerBinding? = null
    /**
     * Read from the arguments in onViewCreated, and false when there are no arguments or no such
     * key.
     */
    var isFromLogin: Boolean = false

    override fun onRefresh() {
    }

    fun logLoginEvent(label: String) {
        // Logs under "Account" and "Login", with the label in the fourth position and the session
        // id from SessionManager.
        logAnalyticsEvent("Account", "Login", "", label, SessionManager.generateSessionId(), 1, HashMap())
    }

    override fun getBottomSheetConfig(): ToolbarConfig? {
        return createToolbarDialog(ModuleRegistry.getModuleTitle("LEGAL"))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.f_recycler, container, false)
        // When the layout has no recycler, this fails at once with the resource name of the
        // missing ID.
        val recyclerView = ViewFinder.findChildViewById<RecyclerView>(view, R.id.recycler_view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.recycler_view))
        // The cast needs the inflated root to be a CoordinatorLayout, or it throws
        // ClassCastException.
        return RecyclerBinding(view as CoordinatorLayout, recyclerView).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        SessionManager.generateSessionId()
        isFromLogin = arguments?.getBoolean("com.pelnelio.scm.IS_FROM_LOGIN", false) ?: false
        // Throws if onCreateView did not set the binding.
        val binding = binding!!

        binding.listView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            // With drawAfterLast set, a divider is drawn below the final row too.
            addItemDecoration(ThemedDividerDecoration(context, drawAfterLast = true))
        }

        // Each row gets a numeric id (1 and 3) and text built from a pair of string resources.
        val list = ArrayList<ModuleData>()
        val dataA = ListModelCustom()
        dataA.id = 1
        dataA.text = formatResourceStrings(2131952363, 2131952364)
        list.add(ModuleData().apply { data = dataA })
        val dataB = ListModelCustom()
        dataB.id = 3
        dataB.text = formatResourceStrings(2131952345, 2131952346)
        list.add(ModuleData().apply { data = dataB })

        // The listener's delegate is the only one, registered under key 1.
        val delegates = AdapterDelegates().apply {
            addDelegate(
                1,
                DelegatedAdapter(LegalLinkListener(this@LegalLinksFragment))
            )
        }
        val adapter = FieldAdapter(list, delegates)
        binding.listView.adapter = adapter

    }
}
