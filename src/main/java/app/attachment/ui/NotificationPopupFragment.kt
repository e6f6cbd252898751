/*
 * Shows a notification popup whose title, detail, color and type come from fragment arguments,
 * with a close icon and an optional action button. The view binding is built by hand in
 * onCreateView, read with !! in onViewCreated and onDestroyView, and cleared in onDestroyView, so
 * it exists only between those calls. Clicks go to PopupActionListener: close reports to the
 * PopupListener found in onAttach, and the action button starts the module matching the popup
 * type. The type's ordinal drives the button text, the background color and, through the listener,
 * the target module, so these tables must stay in step with PopupType's order.
 */
package app.attachment.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView
import app.compat.ColorResolver
import app.util.AppContextHolder
import app.databinding.FragmentNotificationPopupBinding
import app.home.listener.PopupListener
import notifications.PopupType
import app.util.hide
import app.util.isValid
import app.util.orEmpty
import app.util.setFullWidth
import app.util.show

class NotificationPopupFragment : Fragment() {
    var binding: FragmentNotificationPopupBinding? = null
    var listener: PopupListener? = null
    var popupType: PopupType = PopupType.CSP
    var popupColor: String = ""

    /**
     * A parent fragment implementing PopupListener wins over the host context; if neither
     * implements it, listener stays null and close clicks are ignored.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        if (parent is PopupListener) {
            listener = parent
        } else if (context is PopupListener) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(R.layout.fragment_notification_popup, container, false)
        // id always holds the last view id looked up, so when a lookup fails the exception below
        // names that view; for example, a missing closeButton gives its resource name.
        var id = R.id.btnAction
        val btnAction = ViewBindings.findChildViewById<SCMTextView>(root, id)
        if (btnAction != null) {
            id = R.id.closeButton
            val closeIcon = ViewBindings.findChildViewById<IconTextView>(root, id)
            if (closeIcon != null) {
                id = R.id.alertIcon
                val alertIcon = ViewBindings.findChildViewById<IconTextView>(root, id)
                if (alertIcon != null) {
                    // The root itself is the ScrollView, passed twice: as the binding's root and
                    // as scrollContainer.
                    val scrollContainer = root as ScrollView
                    id = R.id.detailsText
                    val tvDetail = ViewBindings.findChildViewById<SCMTextView>(root, id)
                    if (tvDetail != null) {
                        id = R.id.titleText
                        val tvTitle = ViewBindings.findChildViewById<SCMTextView>(root, id)
                        if (tvTitle != null) {
                            binding = FragmentNotificationPopupBinding(
                                scrollContainer,
                                btnAction,
                                closeIcon,
                                alertIcon,
                                scrollContainer,
                                tvDetail,
                                tvTitle,
                            )
                            return scrollContainer
                        }
                    }
                }
            }
        }
        val resourceName = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // The click listener is detached before the binding is dropped; binding!! throws if
        // onCreateView never finished.
        binding!!.btnAction.setOnClickListener(null)
        binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = orEmpty(arguments?.getString("com.pelnelio.scm.POPUP_TITLE", ""))
        val detail = orEmpty(arguments?.getString("com.pelnelio.scm.POPUP_DETAIL", ""))
        val currentBinding = binding!!
        currentBinding.tvTitle.text = title
        currentBinding.tvDetail.text = detail
        popupColor = orEmpty(arguments?.getString("com.pelnelio.scm.POPUP_COLOR", ""))
        // A missing type argument, or no arguments at all, gives ordinal 2; an ordinal outside
        // PopupType's range makes values()[typeOrdinal] throw ArrayIndexOutOfBoundsException.
        val typeOrdinal = arguments?.getInt("com.pelnelio.scm.POPUP_TYPE", 2) ?: 2
        popupType = PopupType.values()[typeOrdinal]
        // Types without a label here, ordinal 2 and any other unlisted one, get an empty text,
        // which hides the action button below.
        val actionText = when (popupType.ordinal) {
            0 -> "View Outage Map"
            1 -> "Update Preferences"
            3 -> "Make a Payment"
            4 -> "View Service"
            else -> ""
        }
        val backgroundColor = resolveColor()
        currentBinding.scrollContainer.setBackgroundColor(backgroundColor)

        currentBinding.closeIcon.setOnClickListener(PopupActionListener(this, 0))
        val alertIcon: TextView = currentBinding.alertIcon
        // Only OUTAGE gets the outage label; every other type shows the service label.
        alertIcon.text = if (popupType == PopupType.OUTAGE) {
            getString(R.string.outage_alert)
        } else {
            getString(R.string.service_alert)
        }

        currentBinding.btnAction.apply {
            if (actionText.isValid()) {
                show()
                this.text = actionText
                setFullWidth()
                setOnClickListener(PopupActionListener(this@NotificationPopupFragment, 1))
            } else {
                hide()
            }
        }
    }

    /**
     * A valid popupColor argument overrides the per-type default; Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse. Ordinals 0, 1 and 5 share one
     * default, and any ordinal above 5 throws NoWhenBranchMatchedException.
     */
    fun resolveColor(): Int {
        return when (popupType.ordinal) {
            0 -> if (popupColor.isValid()) Color.parseColor(popupColor) else ColorResolver.resolve(AppContextHolder.get(), R.color.popup_default_bg)
            1 -> if (popupColor.isValid()) Color.parseColor(popupColor) else ColorResolver.resolve(AppContextHolder.get(), R.color.popup_default_bg)
            2 -> if (popupColor.isValid()) Color.parseColor(popupColor) else ColorResolver.resolve(AppContextHolder.get(), R.color.popup_whats_new_bg)
            3 -> if (popupColor.isValid()) Color.parseColor(popupColor) else ColorResolver.resolve(AppContextHolder.get(), R.color.popup_pay_bill_bg)
            4 -> if (popupColor.isValid()) Color.parseColor(popupColor) else ColorResolver.resolve(AppContextHolder.get(), R.color.popup_service_bg)
            5 -> if (popupColor.isValid()) Color.parseColor(popupColor) else ColorResolver.resolve(AppContextHolder.get(), R.color.popup_default_bg)
            else -> throw NoWhenBranchMatchedException()
        }
    }

}
