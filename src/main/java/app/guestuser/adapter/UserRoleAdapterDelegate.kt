/*
 * Shows user roles as rows in a RecyclerView. The delegate claims positions holding ModuleData,
 * inflates the account-type item layout, and binds each role's name and description. A row is
 * marked as checked when its role id matches selectedRole. Clicking a row creates a
 * DispatchClickListener of kind 0, which writes the new role back into this delegate's
 * selectedRole through the owning fragment, so the next bind moves the check mark.
 */
package app.guestuser.adapter

import app.adapter.AdapterDelegate

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import bindings.MergedViewBinding

import callbacks.ItemCallback

import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.application.widget.SCMTextView

import app.util.AppUtils

import java.util.ArrayList

import guestaccess.UserRole

import app.views.ViewFinder as ViewHelpers

class UserRoleAdapterDelegate(
    val viewModel: ItemCallback?,
    var selectedRole: UserRole?
) : AdapterDelegate() {

    /**
     * A single factory is created lazily and shared by every view holder this delegate creates.
     * Each bind stores the row's binding on it.
     */
    val viewFactory = lazy { UserRoleItemViewFactory() }

    override fun isForViewType(position: Int, items: ArrayList<*>): Boolean =
        items[position] is ModuleData

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // initialises the shared factory before inflating
        viewFactory.value
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_account_type_list_item, parent, false)
        return UserRoleViewHolder(view, viewFactory.value)
    }

    override fun onBindViewHolder(
        items: ArrayList<*>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<*>
    ) {
        val viewHolder = holder as UserRoleViewHolder
        val item = items[position] as ModuleData
        // The selection is read once, so the whole row is styled against the same value.
        val selected = selectedRole
        val itemView = viewHolder.itemView
        val binding = viewHolder.factory
        val root = itemView as ConstraintLayout
        // id reported when a required child view is missing
        var missingId = 2131363278
        // The lookups are nested so that missingId always names the first required view that is
        // absent. For example, if the radio button is found but the RelativeLayout is not,
        // missingId stays at the RelativeLayout's id and that name appears in the exception.
        val radio = ViewHelpers.findChildViewById(itemView, 2131363278) as SCMRadioButton?
        if (radio != null) {
            missingId = 2131363368
            if (ViewHelpers.findChildViewById(itemView, 2131363368) as RelativeLayout? != null) {
                missingId = R.id.tvTitle
                val title = ViewHelpers.findChildViewById(itemView, R.id.tvTitle) as SCMTextView?
                if (title != null) {
                    missingId = R.id.tvDescription
                    val description = ViewHelpers.findChildViewById(itemView, R.id.tvDescription) as SCMTextView?
                    if (description != null) {
                        // The binding is rebuilt on every bind. The RelativeLayout is only checked
                        // for presence and is not stored.
                        binding.viewBinding = MergedViewBinding(root, radio, title, description, 21)
                        AppUtils.applyItemStyle(root)

                        val itemBinding = binding.viewBinding!!
                        val role = item.userRole
                        val nameView = itemBinding.second as SCMTextView
                        nameView.text = role.name
                        val descriptionView = itemBinding.third as SCMTextView
                        descriptionView.text = role.description
                        // True only when a role is selected and its id equals this row's role id.
                        // A null selection leaves every row unchecked.
                        val isSelected = selected?.let { role.id == it.id } == true
                        (itemBinding.first as SCMRadioButton).isChecked = isSelected
                        nameView.isSelected = isSelected
                        descriptionView.isSelected = isSelected
                        itemView.isSelected = isSelected

                        (itemBinding.root as ConstraintLayout).setOnClickListener(DispatchClickListener(0, viewModel, item))
                        return
                    }
                }
            }
        }
        // Reached only when a lookup fails. The resource name of the missing id goes into the
        // thrown NullPointerException.
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as UserRoleViewHolder).factory
    }
}
