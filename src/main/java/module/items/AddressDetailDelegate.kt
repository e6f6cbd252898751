/*
 * Binds address detail rows in a recycler list, filling each ModuleData row's title, subtitle and
 * tax district label from item_address_detail. Required rows become clickable and show btnRemove,
 * and enabled rows show btnEdit. Both clicks go to the shared DispatchAdapter through
 * ModuleItemClickListener, with action codes 0 and 1. Default-layout rows show the tax district on
 * a rounded surface-coloured background. All holders made by one delegate share one lazily built
 * AddressDetailModule, and recycling a holder calls onDestroy on it.
 */
package module.items

import app.adapter.AdapterDelegate
import valrira.engine.DrawableBuilder
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.compat.ColorResolver
import app.context.CommonUtils
import app.dispatch3.DispatchAdapter
import app.lazy.LazyValue
import resources.ResourceUtils
import app.util.enableView
import app.util.hide
import app.util.show
import app.view.findView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView

internal class AddressDetailDelegate(private val itemClickListener: DispatchAdapter) : AdapterDelegate() {
    /**
     * Built on first access, so the instance created for the first onCreateViewHolder is handed to
     * every later holder as well.
     */
    private val lazyModule: LazyValue<AddressDetailModule> = LazyValue { AddressDetailModule() }

    /**
     * Claims only positions whose item is a ModuleData.
     */
    override fun isForViewType(position: Int, items: ArrayList<*>): Boolean = items[position] is ModuleData

    override fun bindViewHolder(items: ArrayList<*>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<*>) {
        val viewHolder = holder as ModuleViewHolder
        val item = items[position] as ModuleData
        val listener = itemClickListener
        val view = viewHolder.itemView
        val module = viewHolder.module
        view.run {
            // Each lookup throws a NullPointerException naming the missing resource ID, so a
            // layout lacking any of these five views fails at bind time.
            val btnEdit = findView<IconTextView>(R.id.btnEdit)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.btnEdit))
            val btnRemove = findView<IconTextView>(R.id.btnRemove)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.btnRemove))
            val tvTitle = findView<SCMTextView>(R.id.tvTitle)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.tvTitle))
            val tvTaxDistrict = findView<SCMTextView>(R.id.tvTaxDistrict)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.tvTaxDistrict))
            val tvSubTitle = findView<SCMTextView>(R.id.tvSubTitle)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.tvSubTitle))
            val cnParent = view as ConstraintLayout

            val data = item.data
            tvTitle.text = data.title
            tvSubTitle.text = data.subTitle
            // Required rows make the whole row clickable with action code 0 (its editor) and show the edit
            // mark (btnRemove).
            if (data.isRequired) {
                view.enableView()
                view.setOnClickListener(ModuleItemClickListener(listener, data, 0))
                btnRemove.show()
                // falls back to white when the theme attribute is not a color
                val typedValue = TypedValue()
                context.theme.resolveAttribute(R.attr.textColorSecondaryApp, typedValue, true)
                tvSubTitle.setTextColor(
                    if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) typedValue.data else -1
                )
            } else {
                // Non-required rows only hide btnRemove; the subtitle colour is resolved the same
                // way as for required rows.
                btnRemove.hide()
                val typedValue = TypedValue()
                context.theme.resolveAttribute(R.attr.textColorSecondaryApp, typedValue, true)
                tvSubTitle.setTextColor(
                    if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) typedValue.data else -1
                )
            }
            // btnEdit is shown and wired with action code 1 only when data.enabled is true,
            // whether or not the row is required; otherwise it is hidden.
            if (data.enabled) {
                btnEdit.show()
                btnEdit.setOnClickListener(ModuleItemClickListener(listener, data, 1))
            } else {
                btnEdit.hide()
            }

            // The default layout shows the tax district label with a rectangle background, using
            // the radius_drawable_builder corner radius and filled with colorSurface resolved from
            // the application context rather than the row's theme.
            if (item.isDefaultLayout) {
                tvTaxDistrict.show()
                DrawableBuilder(5).apply {
                    primary.shape = GradientDrawable.RECTANGLE
                    radius = ResourceUtils.getDimension(R.dimen.radius_drawable_builder).toInt()
                    primary.solidColor = ColorResolver.resolve(CommonUtils.getAppContext(), R.color.colorSurface)
                }.also { builder ->
                    tvTaxDistrict.background = builder.getBackgroundDrawable()
                }
            } else {
                tvTaxDistrict.hide()
            }
        }
    }

    /**
     * Inflates without attaching to the parent, since RecyclerView attaches item views itself, and
     * hands over the shared lazy module.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = ModuleViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_address_detail, parent, false), lazyModule.value
    )

    /**
     * Recycling any holder calls onDestroy on its module, which is the single instance shared
     * through lazyModule.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as ModuleViewHolder).module.onDestroy()
    }
}
