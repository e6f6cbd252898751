/*
 * Bottom sheet with a button and two radio buttons in a radio group. In onAttach the parent
 * fragment, or else the host context, is taken as the ViewByCallback and exposed through listener.
 * selectedType is read from the arguments, and the rest of the setup goes to a SwitchRunnable
 * posted on the view. The callback and the binding are both dropped in onDestroy.
 */
package outage.view

import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMRadioButton

class ViewByDialogFragment : app.base.BaseBottomSheetDialogFragment() {

    override fun getTitle() = getFormattedString(2131954879, 2131954884)

    private var callback: ViewByCallback? = null

    /** The screen the choice goes to (the outage list). */
    val listener: ViewByCallback? get() = callback
    var binding: app.network.NetworkRequestHandler? = null

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)

        // The parent fragment takes precedence over the context; if neither implements
        // ViewByCallback, listener stays null.
        this.callback = when {
            parentFragment is ViewByCallback -> parentFragment as ViewByCallback
            context is ViewByCallback -> context
            else -> null
        }
    }

    /**
     * Defaults to 1 and changes only when arguments exist; getInt then reads a missing
     * "selected_type" key as 0.
     */
    var selectedType = 1

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): android.view.View {
        return inflater.inflate(2131558962, container, false).also { layoutInflated ->
            run {
                val btnView =
                    layoutInflated.findViewById<SCMButton>(2131361985)
                if (btnView == null) {
                    val missingId = layoutInflated.resources.getResourceName(2131361985)
                    throw NullPointerException("Missing required view with ID: ".plus(missingId))
                }
                val androidCLayout = layoutInflated as android.widget.LinearLayout
                // The order matters: the first two views are cast to SCMRadioButton and the third
                // to RadioGroup below. A missing view throws with its resource name.
                val listOfIds = arrayOf(
                    2131363251,
                    2131363252,
                    2131363355
                )
                val listOfViews =
                    listOfIds.map {
                        layoutInflated.findViewById<android.view.View>(it)
                            ?: throw NullPointerException(
                                "Missing required view with ID: ".plus(layoutInflated.resources.getResourceName(it))
                            )
                    }
                binding = app.network.NetworkRequestHandler(
                    androidCLayout,
                    btnView,
                    listOfViews[0] as SCMRadioButton,
                    listOfViews[1] as SCMRadioButton,
                    listOfViews[2] as android.widget.RadioGroup
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        this.callback = null
        binding = null
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    arguments?.let {
        // Set before the post below, so the posted work sees the argument value.
        selectedType = it.getInt("selected_type")
    }


        view.post(app.help.SwitchRunnable(23, view, this))
    }

}
