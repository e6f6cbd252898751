package app.modules

import com.pelnelio.scm.R

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterDelegate
import app.dispatch2.CallbackDispatcher
import app.payment.model.Store
import app.stopservice.ClickDispatcher
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.hasText
import app.util.hide
import app.util.show
import app.util4.StringResolver

/**
 * Turns list items of type ModuleData into store-location cards. selectedLocation decides which
 * card gets the blue border, showRegion decides whether distance is shown in the title, and
 * clickHandler is used by both card buttons.
 */
class PaymentLocationAdapterDelegate(
    private val clickHandler: CallbackDispatcher,
    private val selectedLocation: Store?,
    private val showRegion: Boolean
) : AdapterDelegate() {

    /**
     * The factory is fetched on first use, which is the first onCreateViewHolder call. Each holder
     * is then given this same instance, so the inflated layout and the binding it produces come
     * from one factory.
     */
    private val lazyFactory = lazy { ModuleFactory.instance() }


    override fun isForViewType( position: Int,
                                items: ArrayList<*>): Boolean {
        // Claims a position only when its item is ModuleData; onBindViewHolder casts the item
        // without checking again and depends on this test.
        return items[position] is ModuleData
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Passing false for attachToRoot leaves it to RecyclerView to attach the inflated view to
        // its parent.
        return ModuleViewHolder(
            LayoutInflater.from(parent.context).inflate(lazyFactory.value.layoutResId, parent, false),
            lazyFactory.value
        )
    }

    override fun onBindViewHolder( items: ArrayList<*>,
                                   position: Int,
                                   holder: RecyclerView.ViewHolder,
                                   payloads: List<*>) {
        val vh = holder as ModuleViewHolder
        val item = items[position]

        // The cast holds because isForViewType only accepts ModuleData for positions routed to
        // this delegate.
        val location=(item as ModuleData).data

        with(vh.itemView){
            // Gets the binding from the module that was paired with this holder when it was
            // created.
            val binding = vh.module.getBinding(this)
            // Login state chooses between two sets of strings for the header and both button
            // labels. It is checked on every bind, so rows pick up a change in session state when
            // they are bound again.
            binding.locationHoursType.text =  if (SessionManager.isLoggedIn()) StringResolver.resolve(R.string.supplier_plan_txt_store_locatorhours, 2131953037)else StringResolver.resolve(
                R.string.supplier_plan_txt_storelocation, 2131954951)
            binding.viewMoreInfo.text = if (SessionManager.isLoggedIn()) StringResolver.resolve(R.string.supplier_plan_payopt_btn_viewinfo, 2131953031) else StringResolver.resolve(R.string.supplier_payopt_btn_selectloc_uc, 2131954947)
            binding.btnSelectLocation.text =if (SessionManager.isLoggedIn()) StringResolver.resolve(R.string.supplier_plan_payoptnew_btn_selectlocation, 2131953060) else StringResolver.resolve(R.string.supplier_txt_selpaymentloc, 2131954962)

            // Distance is appended to the title only when region display is enabled
             var distanace=""
            // When showRegion is true and distance is "2.5", the title becomes the store title
            // followed by "(2.5 <unit>)". In all other cases the suffix is empty, and trim removes
            // the trailing space.
            if (showRegion && AppUtils.sanitize(location.distance).hasText) {
                distanace ="("+ location.distance + " " + FormDataUtils.getDistanceUnit() + ")"
            }
            binding.titleLocationName.text = "${location.title} $distanace".trim()
            binding.titleAddress.text = location.toString()
            binding.storeNumberValue.text = location.getIndexLabel()
            // Highlight the currently selected location
            binding.locationContainer.setBackgroundResource(R.drawable.grey_border_location)
            // The grey border is set first on every bind so that a recycled view never keeps the
            // blue border from a row it showed earlier. It changes to blue only when this store's
            // index equals the selected store's index.
            if (selectedLocation != null) {
                if (location.index == selectedLocation.index)
                    binding.locationContainer.setBackgroundResource(R.drawable.blue_border_location)
            }
            // A phone value that fails hasText, or equals "NA", hides the phone group. Any other
            // value is formatted with the "(###) ###-####" template before it is shown.
            if (!location.primaryPhoneNumber.hasText || location.primaryPhoneNumber == "NA") {
                binding.phoneNumber.text =  location.primaryPhoneNumber
                binding.phoneGroup.hide()
            } else {
                val maskedNumber = FormDataUtils.formatWithTemplate(location.primaryPhoneNumber, "(###) ###-####")
                binding.phoneNumber.text =maskedNumber
                binding.phoneGroup.show()
            }

            if (location.email.hasText) {
                binding.emailValue.text = location.email
                binding.emailGroup.show()
            } else {
                binding.emailGroup.hide()
            }

            // Every weekday row works the same way: a value that passes hasText fills the row and
            // gets a localized day label with a colon, then the row is shown. Any other value
            // hides the row, so a reused view never shows hours from an earlier store.
            location.monday.takeIf { it.hasText }?.let {
                binding.mondayRow.value.text = it
                binding.mondayRow.label.text = StringResolver.resolve(R.string.Common_Txt_Monday, 2131953065) + ":"
                binding.mondayRow.getRoot().show()
            } ?: binding.mondayRow.getRoot().hide()

            location.tuesday.takeIf { it.hasText }?.let {
                binding.tuesdayRow.value.text = it
                binding.tuesdayRow.label.text = StringResolver.resolve(R.string.Common_Txt_tuesday, 2131953073) + ":"
                binding.tuesdayRow.getRoot().show()
            } ?: binding.tuesdayRow.getRoot().hide()

            location.wednesday.takeIf { it.hasText }?.let {
                binding.wednesdayRow.value.text = it
                binding.wednesdayRow.label.text = StringResolver.resolve(R.string.common_txt_wednesday, 2131953075) + ":"
                binding.wednesdayRow.getRoot().show()
            } ?: binding.wednesdayRow.getRoot().hide()

            location.thursday.takeIf { it.hasText }?.let {
                binding.thursdayRow.value.text = it
                binding.thursdayRow.label.text = StringResolver.resolve(R.string.common_txt_thursday, 2131953071) + ":"
                binding.thursdayRow.getRoot().show()
            } ?: binding.thursdayRow.getRoot().hide()

            location.friday.takeIf { it.hasText }?.let {
                binding.fridayRow.value.text = it
                binding.fridayRow.label.text = StringResolver.resolve(R.string.common_txt_friday, 2131953063) + ":"
                binding.fridayRow.getRoot().show()
            } ?: binding.fridayRow.getRoot().hide()

            location.saturday.takeIf { it.hasText }?.let {
                binding.saturdayRow.value.text = it
                binding.saturdayRow.label.text = StringResolver.resolve(R.string.Common_Txt_Saturday, 2131953067) + ":"
                binding.saturdayRow.getRoot().show()
            } ?: binding.saturdayRow.getRoot().hide()

            location.sunday.takeIf { it.hasText }?.let {
                binding.sundayRow.value.text = it
                binding.sundayRow.label.text = StringResolver.resolve(R.string.common_txt_sunday, 2131953069) + ":"
                binding.sundayRow.getRoot().show()
            } ?: binding.sundayRow.getRoot().hide()
            // Select passes action code 3, the handler and this store to ClickDispatcher.
            binding.btnSelectLocation.setOnClickListener(ClickDispatcher(3, clickHandler, location))
            // View more info casts the handler's target to the bottom sheet fragment. If that
            // fragment has a callback, it asks the callback to show the details sheet for this
            // store; if the callback is null, nothing happens.
            binding.viewMoreInfo.setOnClickListener { (clickHandler.target as app.callbacks.PaymentLocationListBottomSheetFragment).callback?.showDetailsSheet(location) }

        }




    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val vh = holder as ModuleViewHolder
        // Hands the recycled view back to the module that bound it, so the module can do its own
        // cleanup before the holder is reused.
        vh.module.onRecycled()
    }
}
