/*
 * Shows a single title taken from the "com.pelnelio.scm.TITLE" argument in a text view. When the
 * fragment has no parent fragment, it also supplies a toolbar configuration with that title.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.views.ViewFinder
import com.pelnelio.scm.application.widget.SCMTextView
import app.callback2.CallbackHandler

class ToolbarTitleFragment : BaseFragment() {

    var binding: CallbackHandler? = null
    var title: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(2131558660, container, false)
        // The title view is required, and a missing one fails inflation straight away.
        val tvTitle = ViewFinder.findChildViewById(view, 2131363776) as SCMTextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131363776)
            )
        val layout = view as FrameLayout
        binding = CallbackHandler(layout, tvTitle, 11)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing arguments bundle or key both give an empty title.
        title = arguments?.getString("com.pelnelio.scm.TITLE", "") ?: ""
        (binding!!.tvTitle as SCMTextView).text = title
    }

    override fun setupScreen() {
    }

    override fun getBottomSheetConfig(): ToolbarConfig? {
        if (parentFragment == null) {
            // Reads the arguments directly rather than the title field, so the result does not
            // depend on onViewCreated having run. Nested fragments get no toolbar configuration.
            val screenTitle = arguments?.getString("com.pelnelio.scm.TITLE", "") ?: ""
            return createToolbarDialog(title = screenTitle)
        }
        return null
    }
}
