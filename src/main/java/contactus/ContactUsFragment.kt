/*
 * Hosts the contact panel. It inflates the panel binding and keeps it only while the view exists.
 * Once the view is created it asks AuditLogger to fetch modules for the common and contact-us
 * channels, passing mainViewModel and a completion holder.
 */
package contactus

import accountselector.TaskHolder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.common.ChannelRole
import app.common.ChannelType
import app.util.ModuleRegistry
import app.util.SessionManager
import audit.AuditLogger

class ContactUsFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the fragment has no
     * view.
     */
    private var binding: ContactUsPanelBinding? = null
    /**
     * The toolbar title is looked up in the module registry under the CONTACT_SUPPORT key.
     */
    override fun getBottomSheetConfig(): ToolbarConfig =
        createToolbarDialog(
            title = ModuleRegistry.getModuleTitle("CONTACT_SUPPORT")
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = ContactUsPanelBinding.inflate(inflater)
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        hideKeyboard()
        // Each pair names a channel type and role whose modules are requested; both pairs use
        // ChannelRole.None.
        val checklistItems = listOf(
            Pair(ChannelType.Common, ChannelRole.None),
            Pair(ChannelType.ContactUs, ChannelRole.None)
        )
        AuditLogger.fetchModules(
            mainViewModel,
            checklistItems,
            object : TaskHolder() {
                // The completion callback does nothing with the fetched result.
                override fun onComplete(task: Any?) {

                }
            })
        SessionManager.isLoggedIn()
    }

    fun setupListeners() {

    }
}
