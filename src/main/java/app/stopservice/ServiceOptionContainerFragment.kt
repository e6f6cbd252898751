package app.stopservice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.util.ModuleRegistry
import com.pelnelio.scm.R

/**
 * The service options screen opened on its own (ServiceOptionsActivity, "SERVICES_OPTION"): it
 * holds a ServiceListFragment as its child, which loads the options only when nested, and hands
 * it this screen's arguments.
 */
class ServiceOptionContainerFragment : BaseFragment() {

    override fun getBottomSheetConfig(): ToolbarConfig =
        createToolbarDialog(ModuleRegistry.getModuleTitle("SERVICES"))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_service_option_container, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentByTag("ServiceOptionFragment") == null) {
            val list = ServiceListFragment()
            list.arguments = arguments
            childFragmentManager.beginTransaction()
                .replace(R.id.service_option_container, list, "ServiceOptionFragment")
                .commit()
        }
    }
}
