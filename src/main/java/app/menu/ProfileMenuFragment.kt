package app.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.binding.MenuClickDelegate
import app.stopservice.ClickDispatcher
import app.util.ModuleRegistry
import com.pelnelio.scm.R

/**
 * The My Account menu: the user's profile, service addresses, payment methods, notification
 * preferences and guest users; a row opens its module through ClickDispatcher.
 */
class ProfileMenuFragment : BaseFragment() {

    fun buildMenuEntries(): ArrayList<MenuEntry> =
        arrayListOf("MY_PROFILE", "MENU_SERVICE_ADDRESSES", "PAYMENT_METHODS", "NOTIFICATION_PREFF", "GUEST_USER")
            .mapTo(ArrayList()) { MenuEntry(it, ModuleRegistry.getModuleTitle(it)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_account_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val delegate = MenuClickDelegate(this)
        val rows = buildMenuEntries().map { MenuRowAdapter.Row(it.title, ModuleRegistry.createMenuTile(it.id), ClickDispatcher(5, delegate, it)) }
        val list = view.findViewById<RecyclerView>(R.id.rvMenu)!!
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = MenuRowAdapter(rows)
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        return createToolbarDialog(ModuleRegistry.getModuleTitle("MENU_MY_ACCOUNT"))
    }
}
