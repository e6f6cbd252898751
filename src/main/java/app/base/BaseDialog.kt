/*
 * Shows a titled bottom sheet whose RecyclerView lists itemModel through a FieldAdapter built with
 * itemL. The rows and listener come only from the constructor and are never saved to arguments.
 * The view is built in onCreateView, styled and filled in onViewCreated, and released in
 * onDestroy. itemSelectList hears about each dismissal until onDestroy clears it.
 */
package app.base

import app.adapter.AdapterDelegates
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import app.views.ViewFinder
import app.base.DialogBaseBinding
import ui.decoration.ThemedDividerDecoration
import app.registration.ui.FieldAdapter

class BaseDialog(
    private val title: String,
    private val itemModel: ArrayList<Any>,
    private val itemL: AdapterDelegates,
    var itemSelectList: AccessControl?
) :
    BaseDialogFragment() {

    /**
     * The fragment framework recreates fragments through a no-argument constructor, which here
     * yields an empty title, no rows and no listener.
     */
    constructor() : this("", ArrayList(), AdapterDelegates(), null)

    /** A sheet the fragment manager recreates has lost its rows and listener, so it closes. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override val dialogTitle: String
        get() = title

    var binding: DialogBaseBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The RecyclerView is looked up by id and a missing one fails at once, so later binding!!
        // reads can assume rvList exists.
        val view = inflater.inflate(2131558701, container, false)
        val layout = view as LinearLayout
        val rvList = ViewFinder.findChildViewById(view, 2131363308) as RecyclerView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131363308)
            )
        // The inflated root is passed both as the root and as clContainer.
        binding = DialogBaseBinding(layout, layout, rvList)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding!! relies on onCreateView having run and onDestroy not yet having run.
        val clContainer = binding!!.clContainer
        ViewUtils.applyContainerStyle(clContainer)
        binding!!.rvList.apply {
            setHasFixedSize(true)
            val linearLayoutManager = LinearLayoutManager(context)
            layoutManager = linearLayoutManager
            addItemDecoration(
                ThemedDividerDecoration(
                    context,
                    linearLayoutManager.orientation
                )
            )
        }
        binding!!.rvList.adapter = FieldAdapter(itemModel, itemL)
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
        // The listener is cleared after super.onDestroy, so a dismissal that arrives later calls
        // nothing.
        itemSelectList = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        itemSelectList?.onDismissed()
    }
}
