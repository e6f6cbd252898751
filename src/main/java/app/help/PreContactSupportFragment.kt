/*
 * Shows a full-screen, dialog-styled list of support modules that come before contacting support.
 * onViewCreated builds the toolbar with one action and shows the version label. It then fills a
 * list that starts with a BILLING_PAYMENT_LOCATION entry and is passed to ModuleLoader for the
 * PRE_CONTACT_SUPPORT section. Each NotificationType becomes a ModuleItem and then a ModuleEntry,
 * shown through FieldAdapter with a delegate for view type 1 that is bound to an ActionCallback on
 * this fragment with code 4.
 */
package app.help

import com.pelnelio.scm.R

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapterdelegate.DelegatedAdapter
import app.base.AppBaseFragment
import app.base.ClickHandler
import app.base.ToolbarConfig
import app.binding.AccountMapper
import app.binding.PreContactSupportFragmentBinding
import app.callbacks.ActionCallback
import app.adapter.AdapterDelegates
import app.entries.ModuleEntry
import app.items.ModuleItem
import app.language.NotificationType
import app.modules.ModuleLoader
import app.registration.ui.FieldAdapter
import resources.ResourceUtils
import app.util.FormDataUtils
import app.util4.StringResolver
import ui.decoration.ThemedDividerDecoration

class PreContactSupportFragment : AppBaseFragment() {
    private var binding: PreContactSupportFragmentBinding? = null
    /**
     * Cleared and rebuilt on each onViewCreated, so recreating the view doesn't duplicate rows.
     */
    private val items = ArrayList<ModuleItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to be called before the dialog is created, hence onCreate; the style
        // matters only when the fragment is shown as a dialog.
        setStyle(STYLE_NORMAL, R.style.Theme_Dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = PreContactSupportFragmentBinding.inflate(inflater, container, false)
        return binding!!.getRoot()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The binding is released in onDestroyView and cleared again here when the fragment
        // itself is destroyed.
        binding = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to fill the screen. This happens in onStart because the
        // window exists only once the dialog has been created.
        if (dialog != null) {
            val window = dialog!!.window
            if (window != null) window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = StringResolver.resolve(2131954560, 2131954561)
        val toolbarConfig = ToolbarConfig(view.getContext())
        toolbarConfig.addAction(
            ResourceUtils.getString(2131956273, "getString(...)"),
            ClickHandler(this, 2),
            1,
            FormDataUtils.getStringResource(2131956046)
        )
        toolbarConfig.setTitle(2, title)
        toolbarConfig.setTitleDescription(title)
        toolbarConfig.build()
        AccountMapper.applyToolbar(context as Activity, toolbarConfig, view)
        binding!!.versionText.text = FormDataUtils.getVersionLabel()

        val recycler = binding!!.recyclerView
        // Tells RecyclerView that changes to the items don't resize the list view itself, which
        // spares it full relayouts.
        recycler.setHasFixedSize(true)
        recycler.setLayoutManager(LinearLayoutManager(recycler.getContext()))
        recycler.setItemAnimator(DefaultItemAnimator())
        recycler.addItemDecoration(
            ThemedDividerDecoration(
                recycler.getContext()
            )
        )

        val modules = ArrayList<NotificationType>()
        modules.add(NotificationType("BILLING_PAYMENT_LOCATION"))
        // ModuleLoader gets the same list, which already holds the seeded entry, and the items it
        // loads go into it.
        ModuleLoader.loadItemsFromSections("PRE_CONTACT_SUPPORT", moduleList = modules)

        this.items.clear()
        for (module in modules) {
            this.items.add(ModuleItem(module.resId, module.key, module.label, ""))
        }

        // With no items, no adapter is set and the list stays empty.
        if (this.items.size > 0) {
            val delegates = ArrayList<ModuleEntry>()
            for (item in this.items) delegates.add(ModuleEntry(item))

            val adapterD = AdapterDelegates().apply {
                registerDelegate(1,
                    DelegatedAdapter(ActionCallback(this@PreContactSupportFragment, 4)));
            }

            binding!!.recyclerView.setAdapter(FieldAdapter(array = delegates, adapterD))
        }
    }
}
