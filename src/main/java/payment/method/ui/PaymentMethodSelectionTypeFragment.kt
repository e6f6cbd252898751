/*
 * Shows a two-row list, "saved" and "new", in which one row is selected at a time. The sheet title
 * and both row titles depend on the method visibility read from the arguments: 1, 2 and any other
 * value each map to their own string pair. onCreateView builds the StepChangeListener binding from
 * required children. onViewCreated wires the header, button and RecyclerView and fills the lists,
 * and onOptionSelected replaces the selection with the tapped row. The listener comes from the
 * parent fragment, or else from the host.
 */
package payment.method.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.binding.StepChangeListener
import app.usage.overview.ActionClickListener
import chooser.ui.ItemSelectionAdapter
import chooser.ui.OptionItemCallback
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import app.payment.PaymentConstants
import app.views.ViewFinder
import resources.ResourceUtils
import ui.decoration.SpacingItemDecoration
import app.util.AppUtils

class PaymentMethodSelectionTypeFragment : BaseFragment(),
    OptionItemCallback {


    private var adapter: ItemSelectionAdapter? = null
    var listener: PaymentMethodCallback? = null
    private var binding: StepChangeListener? = null
    /**
     * Both onViewCreated and onOptionSelected leave selectedOptions with exactly one entry taken
     * from options.
     */
    private val options = ArrayList<OptionItem>()
    val selectedOptions = ArrayList<OptionItem>()


    override fun getBottomSheetConfig(): ToolbarConfig {
        return createToolbarDialog(
            when (PaymentConstants.getMethodVisibility(arguments)) {
                1 -> formatResourceStrings(2131955207, 2131955208)
                2 -> formatResourceStrings(2131955209, 2131955210)
                else -> formatResourceStrings(2131955031, 2131955032)
            }
        )
    }

    /**
     * The parent fragment wins when both it and the host implement PaymentMethodCallback; if
     * neither does, listener keeps whatever value it already had.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is PaymentMethodCallback)
            listener = parentFragment as PaymentMethodCallback
        else if (context is PaymentMethodCallback)
            listener = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(2131558658, container, false)
        // Every required child is looked up in turn; the first missing one is reported by its resource name.
        var missingId = 2131362024
        val button = ViewFinder.findChildViewById(view, 2131362024) as SCMButton?
        if (button != null) {
            missingId = 2131362783
            if (ViewFinder.findChildViewById(view, 2131362783) as ImageView? != null) {
                missingId = 2131362845
                val lblHeader = ViewFinder.findChildViewById(view, 2131362845) as SCMTextView?
                if (lblHeader != null) {
                    missingId = 2131362913
                    if (ViewFinder.findChildViewById(view, 2131362913) as LinearLayout? != null) {
                        missingId = 2131363019
                        if (ViewFinder.findChildViewById(view, 2131363019) as LinearLayout? != null) {
                            missingId = 2131363325
                            val recyclerView = ViewFinder.findChildViewById(view, 2131363325) as RecyclerView?
                            if (recyclerView != null) {
                                // The root is cast to RelativeLayout, so a different root type
                                // fails here with a ClassCastException. The ImageView and
                                // LinearLayout children are required but are not kept in the
                                // binding.
                                val root = view as RelativeLayout
                                this.binding = StepChangeListener(root, button, lblHeader, recyclerView, 15)
                                return root
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        super.onDestroy()
        // onViewCreated dereferences binding with !!, which holds only after onCreateView has set
        // it and before this line clears it.
        binding = null
    }

    fun onReady() {
        // ignored
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppUtils.setLabelStyle(binding!!.lblHeader as SCMTextView)
        (binding!!.button as SCMButton).setOnClickListener(ActionClickListener(this, 9))
        val layoutManager = LinearLayoutManager(context)
        binding!!.recyclerView.run {
            setLayoutManager(layoutManager)
            addItemDecoration(SpacingItemDecoration(ResourceUtils.getDimension(2131165794).toInt(), 1))
            // The adapter receives both lists before they are filled; the notifyDataSetChanged
            // call at the end of this method shows the filled rows.
            this@PaymentMethodSelectionTypeFragment.adapter = ItemSelectionAdapter(options, selectedOptions, this@PaymentMethodSelectionTypeFragment, 2, false, true)
            setAdapter(this@PaymentMethodSelectionTypeFragment.adapter)
        }
        // Clearing first keeps a repeated onViewCreated, for example after the view is recreated,
        // from appending duplicate "saved" and "new" rows.
        options.clear()


        options.add(
            OptionItemImpl(
                "saved",
                when (PaymentConstants.getMethodVisibility(arguments)) {
                    1 -> formatResourceStrings(2131955192, 2131955193)
                    2 -> formatResourceStrings(2131955194, 2131955195)
                    else -> formatResourceStrings(2131955215, 2131955216)
                }
            )
        )
        options.add(
            OptionItemImpl(
                "new",
                when (PaymentConstants.getMethodVisibility(arguments)) {
                    1 -> formatResourceStrings(2131955027, 2131955028)
                    2 -> formatResourceStrings(2131955029, 2131955030)
                    else -> formatResourceStrings(2131954975, 2131954976)
                },
            )
        )
        selectedOptions.run {
            clear()
            // The first row, "saved", starts as the selection.
            add(options[0])
        }
        adapter?.notifyDataSetChanged()

    }
    /**
     * Replacing rather than adding keeps a single selection: tapping "new" while "saved" is
     * selected leaves selectedOptions as just "new".
     */
    override fun onOptionSelected(item: OptionItem) {
        selectedOptions.run {
            clear()
            add(item)
        }
        adapter?.notifyDataSetChanged()
    }
}
