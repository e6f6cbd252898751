/*
 * Bottom sheet holding a single RecyclerView inside a LinearLayout root. onCreateView wraps both
 * in a ListBinding. onViewCreated posts a SwitchRunnable on the view, so the remaining setup runs
 * on a later main-thread pass, not inside onViewCreated.
 */
package outage.view

class OutageListFragment : app.base.BaseBottomSheetDialogFragment() {

    override fun getTitle() = getFormattedString(2131954771, 2131954773)

    var binding: app.binding2.ListBinding? = null

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): android.view.View? {
        return inflater.inflate(2131558832, container, false).also { layoutInflated ->
            run {
                val rvView =
                    layoutInflated.findViewById<androidx.recyclerview.widget.RecyclerView>(2131363310)
                // A missing RecyclerView fails at once with its resource name; a root that is not
                // a LinearLayout fails at the cast below.
                if (rvView == null) {
                    val missingId = layoutInflated.resources.getResourceName(2131363310)
                    throw NullPointerException("Missing required view with ID: ".plus(missingId))
                }
                val androidCLayout = layoutInflated as android.widget.LinearLayout
                binding = app.binding2.ListBinding(androidCLayout, rvView)
            }
        }
    }


    override fun onDestroy() {
        // Cleared in onDestroy rather than onDestroyView, so the binding stays referenced until
        // the fragment itself is destroyed.
        binding = null

        super.onDestroy()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.post(app.help.SwitchRunnable(22, view, this))
    }
}
