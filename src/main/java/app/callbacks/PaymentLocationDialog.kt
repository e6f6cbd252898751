/*
 * Displays one store, read from the fragment arguments, as a non-cancelable bottom-sheet dialog
 * listing its title, address, index label, phone, email and opening hours for each weekday.
 * Android calls onCreate first to set the dialog theme, then onCreateView to inflate the binding,
 * then onViewCreated to load the store and fill every view from it. The binding field is shared
 * between these callbacks and read with !!, so the view code only works between onCreateView and
 * onDestroy, which clears it. The contact button hands clicks to ClickHandler.
 */
package app.callbacks

import com.pelnelio.scm.R

import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.base.BaseBottomSheetDialogFragment
import app.base.BottomSheetShowListener
import app.base.ClickHandler
import app.payment.model.Store
import app.util.SessionManager
import app.util.Utility
import app.util.AppUtils.applyWindowInsets
import app.util.AppUtils.emptyIfNull
import app.util.AppUtils.hasText
import app.util.hide
import app.util.show
import compat.getParcelableCompat
import app.permissions.PermissionConstants
import app.util4.StringResolver

class PaymentLocationDialog : BaseBottomSheetDialogFragment() {
    private var binding: PaymentLocationDetailsBinding? = null
    /**
     * Public and mutable, but onViewCreated overwrites it from the arguments, so any value set
     * before that point is replaced. getTitle reads it, so the title has no store data until
     * onViewCreated has run.
     */
    var paymentLocation: Store? = null

    override fun getTitle(): String {
        return emptyIfNull(paymentLocation?.title)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The show listener gets the dialog cast to BottomSheetDialog, so super.onCreateDialog must return that
        // type or this cast throws.
        dialog.setOnShowListener(BottomSheetShowListener(dialog as BottomSheetDialog, 1))
        return dialog
    }

    /**
     * Each call sends a tracking event tagged with the current user id from SessionManager and
     * then returns false, with no other effect.
     */
    override fun isPopupAllowed(): kotlin.Boolean {
            trackAnalyticsEvent(
                "Billing",
                "Payment Location",
                "",
                "Closed payment location details",
                SessionManager.getUserId(),
                1
            )
            return false
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTheme(R.style.PaymentLocationDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding stays in this field until onDestroy sets it to null, and onViewCreated
        // depends on it still being set.
        binding = PaymentLocationDetailsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Both calls go through dialog?, so nothing happens when there is no dialog. Otherwise
        // neither the back key nor a touch outside the sheet cancels it, which leaves only
        // in-sheet actions to close it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment was created without an arguments bundle. If the
        // key is missing, paymentLocation becomes null, the whole let block below is skipped, and
        // the views keep their layout defaults.
        paymentLocation = getParcelableCompat(
            requireArguments(), "EXTRA_PAYMENT_LOCATION", Store::class.java
        )
        applyWindowInsets(binding!!.root)
        val uiBinding = binding

        paymentLocation?.let { installation ->
            with(uiBinding!!) {
                // Each of the three labels checks SessionManager.isLoggedIn() on its own and picks
                // the logged-in string or the logged-out string.
                txtEmergencyOutage.text = if (SessionManager.isLoggedIn()) {
                    StringResolver.resolve(
                        R.string.powerlines_emergencies_report_outage_text,
                        2131953037
                    )
                } else {
                    StringResolver.resolve(R.string.common_report_outage_once_login_text, 2131954951)
                }
                txtEmergency.text = if (SessionManager.isLoggedIn()) {
                    StringResolver.resolve(R.string.powerlines_emergencies_number_text, 2131953031)
                } else {
                    StringResolver.resolve(R.string.common_report_outage_once_login_number, 2131954947)
                }
                btnContactSupport.text = if (SessionManager.isLoggedIn()){
                    StringResolver.resolve(R.string.powerlines_emergencies_call_text_text, 2131953033)
                }else{
                    StringResolver.resolve(R.string.common_call_text_help,
                        2131954949)
                }

                // The distance is only shown when location permissions are granted
                txtTitle.text =
                    ("${installation.title} " + (if (requireActivity().let { context ->
                            PermissionConstants.LOCATION_PERMISSIONS.all {
                                // The distance suffix needs every entry in LOCATION_PERMISSIONS to
                                // be granted and the distance to have text. For example, title
                                // "Main" with distance "2.5" and distanceUnit U gives "Main (2.5
                                // U)". If the suffix is dropped, the result is "Main " and trim()
                                // reduces it to "Main".
                                context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
                            }
                        } && hasText(
                            emptyIfNull(installation.distance)
                        )
                    )
                        "(" + installation.distance + " " + Utility.distanceUnit + ")" else "")).trim()

                // The address is whatever Store.toString() produces. No separate address fields
                // are read here.
                txtAddress.text = installation.toString()

                txtServiceNo.text = installation.indexLabel

                cardView.setBackgroundResource(R.drawable.florida_motor)

                // The phone row appears only when the number has text and is not the literal "NA",
                // the same value LocationClickListener checks before dialing. The number is
                // reformatted with the fixed template "(###) ###-####".
                if (hasText(installation.primaryPhoneNumber) && installation.primaryPhoneNumber != "NA") {
                    val formattedText = Utility.formatWithTemplate(installation.primaryPhoneNumber, "(###) ###-####")
                    txtPhone.text = formattedText
                    groupPhone.show()

                } else {
                    // The raw number is still written to the field here, but the group is hidden,
                    // so it is not seen.
                    txtPhone.text = installation.primaryPhoneNumber
                    groupPhone.hide()

                }
                // The email group is shown only when hasText accepts the value, and it is hidden
                // otherwise.
                if (hasText(installation.email)) {
                    txtEmail.text = installation.email
                    groupEmail.show()

                } else {
                    groupEmail.hide()

                }

                // All seven weekday blocks follow this pattern and do not depend on each other. A
                // day's row is shown with its hours and a label ending in ":" only when that day's
                // text passes hasText. Otherwise the row is hidden, so any subset of days can
                // appear.
                installation.monday.takeIf { hasText(it) }?.let { mon ->
                    rowMonday.txtValue.text = mon
                    rowMonday.txtLabel.text = StringResolver.resolve(R.string.common_monday, 2131953065) + ":"
                    rowMonday.root.show()
                } ?: run {
                    rowMonday.root.hide()
                }

                installation.tuesday.takeIf { hasText(it) }?.let { mon ->
                    rowTuesday.txtValue.text = mon
                    rowTuesday.txtLabel.text = StringResolver.resolve(R.string.common_tuesday, 2131953073) + ":"
                    rowTuesday.root.show()
                } ?: run {
                    rowTuesday.root.hide()
                }

                installation.wednesday.takeIf { hasText(it) }?.let { mon ->
                    rowWednesday.txtValue.text = mon
                    rowWednesday.txtLabel.text = StringResolver.resolve(R.string.commonLblWednesdayMsg, 2131953075) + ":"
                    rowWednesday.root.show()
                } ?: run {
                    rowWednesday.root.hide()
                }

                installation.thursday.takeIf { hasText(it) }?.let { mon ->
                    rowThursday.txtValue.text = mon
                    rowThursday.txtLabel.text = StringResolver.resolve(R.string.common_thursday, 2131953071) + ":"
                    rowThursday.root.show()
                } ?: run {
                    rowThursday.root.hide()
                }

                installation.friday.takeIf { hasText(it) }?.let { mon ->
                    rowFriday.txtValue.text = mon
                    rowFriday.txtLabel.text = StringResolver.resolve(R.string.common_friday, 2131953063) + ":"
                    rowFriday.root.show()
                } ?: run {
                    rowFriday.root.hide()
                }

                installation.saturday.takeIf { hasText(it) }?.let { mon ->
                    rowSaturday.txtValue.text = mon
                    rowSaturday.txtLabel.text = StringResolver.resolve(R.string.common_saturday, 2131953067) + ":"
                    rowSaturday.root.show()
                } ?: run {
                    rowSaturday.root.hide()
                }

                installation.sunday.takeIf { hasText(it) }?.let { mon ->
                    rowSunday.txtValue.text = mon
                    rowSunday.txtLabel.text = StringResolver.resolve(R.string.common_sunday, 2131953069) + ":"
                    rowSunday.root.show()
                } ?: run {
                    rowSunday.root.hide()
                }
            }
        }

        // This listener sits outside the let block, so the button is wired even when no store was
        // loaded. It still depends on the binding being set.
        uiBinding!!.btnContactSupport.setOnClickListener(
                ClickHandler(
                    this,
                    13
                )
            )
    }
}
