/*
 * Reads a transaction's status, labels and detail items from the fragment arguments and fills a
 * status layout with them. Fields start with defaults from the app context and the label lookup in
 * the initializer. In onViewCreated the arguments override those defaults, using the binding that
 * onCreateView creates and onDestroyView releases. Detail items arrive as a JSON array string and
 * become ReviewItem objects, which are wrapped for a FieldAdapter; the main button finishes the
 * hosting activity.
 */
package transaction.status

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelnelio.scm.R
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.context.CommonUtils
import app.module.adapter.ReviewModuleData
import app.registration.delegates.FormAdapterDelegate
import app.registration.ui.FieldAdapter
import app.util.Utility
import app.util.gone
import app.util.hasValue
import app.util.visible
import review.ReviewItem
import app.adapter.AdapterDelegates
import top.defaults.drawabletoolbox.DrawableBuilder
import top.defaults.drawabletoolbox.DrawableConfig
import org.json.JSONArray

/**
 * Shows a transaction status receipt together with its list of detail items.
 */
class SimpleTransactionStatusSheet : BaseFragment() {
    /**
     * Starts as the theme red color until an argument supplies one; it colors the icon text as
     * well as the background.
     */
    private var statusColor: Int
    private var statusIconCode: String
    private var statusLabel: String
    private var transactionId: String
    private var transactionMessage: String
    private var actionLabel: String
    private val items: ArrayList<ReviewItem>
    private var secondaryActionLabel: String
    /**
     * Set in onCreateView and cleared in onDestroyView; every !! use in between assumes the view
     * still exists.
     */
    private var binding: StatusSheetBinding? = null


    init {
        // The initializer runs at construction, so CommonUtils must already hold the application
        // context by then.
        statusColor = CommonUtils.getAppContext().getColor(R.color.colorAppThemeRed)
        statusIconCode = CommonUtils.getAppContext().getString(R.string.LS_success_tick)
        items = ArrayList()
        statusLabel = ""
        transactionId = ""
        transactionMessage = ""
        actionLabel = Utility.getLabelText(R.string.SR_label_Ok, R.string.LS_label_Ok)
        secondaryActionLabel = ""
    }

    // region Class lifecycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = StatusSheetBinding.inflate(inflater, container)
        // The root is cast to CoordinatorLayout, so a layout with a different root type would
        // throw ClassCastException here.
        return binding!!.primaryControl as CoordinatorLayout
    }

    override fun onDestroyView() {
        // Dropped before super so the fragment does not keep the destroyed view hierarchy
        // referenced.
        binding = null
        super.onDestroyView()
    }
    // endregion

    fun initialize() {
    }

    /**
     * Runs with the binding as receiver, so the view names below are binding members; if arguments
     * is null, the initializer defaults stay.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = binding!!.run {
        arguments?.run {
            // Color and icon are replaced only when their key is present, since getInt would
            // otherwise return 0 and overwrite the default.
            if (containsKey("com.pelnelio.scm_STATUS_COLOR")) {
                statusColor = getInt("com.pelnelio.scm_STATUS_COLOR")
            }
            if (containsKey("com.pelnelio.scm_STATUS_ICON_CODE")) {
                statusIconCode = getString(
                    "com.pelnelio.scm_STATUS_ICON_CODE",
                    statusIconCode
                )
            }
            // Missing text keys fall back to empty strings, so the views show nothing rather than
            // null.
            statusLabel = getString("com.pelnelio.scm_TRANSACTION_STATUS_LABEL", "")
            transactionId = getString("com.pelnelio.scm_TRANSACTION_ID", "")
            transactionMessage = getString("com.pelnelio.scm_TRANSACTION_MESSAGE", "")
            actionLabel = getString("com.pelnelio.scm_ACTION_LABEL", actionLabel)
            secondaryActionLabel =
                getString("com.pelnelio.scm_SECONDARY_ACTION_LABEL", secondaryActionLabel)
            // A missing key yields the text of an empty JSONArray, which parses to zero items;
            // malformed JSON or a non-object element throws JSONException.
            val itemsJson = getString("com.pelnelio.scm_ITEMS", JSONArray().toString())
            items.apply {
                // Cleared first so a repeated onViewCreated does not add the same items twice.
                clear()
                val parsedItems = ArrayList<ReviewItem>()
                val itemsArray = JSONArray(itemsJson!!)
                if (itemsArray.length() > 0) {
                    for (index in 0 until itemsArray.length()) {
                        parsedItems.add(ReviewItem(itemsArray.getJSONObject(index)))
                    }
                }
                addAll(parsedItems)
            }
        }



        // Oval background tinted with the status color
        val drawableBuilder = DrawableBuilder(5)
        val drawableHelper = drawableBuilder.config as DrawableConfig
        drawableHelper.shape = 1
        drawableHelper.color = statusColor
        drawableBuilder.build()

        // The icon is shown as text in firstList, colored with the status color.
        firstList.setTextColor(statusColor)
        firstList.text = statusIconCode
        titleText.text = statusLabel
        tvTransactionID.text = transactionId
        tvMessage.text = transactionMessage
        firstButton.text = actionLabel


        subtitleText.text = secondaryActionLabel
        subtitleText.setOnClickListener(null)
        subtitleText.apply {
            if (secondaryActionLabel.hasValue() && (null != null)) {
                visible()
            } else {
                gone()
            }
        }
        listView.apply {
            layoutManager = LinearLayoutManager(this@SimpleTransactionStatusSheet.context)
        }

        // Set click listeners
        firstButton.setOnClickListener {
            // Finishes the whole hosting activity, not just this fragment.
            requireActivity().finish()
        }

        // Each item is wrapped with the flag true before it reaches the adapter;
        // TransactionStatusSheet passes false.
        val list= arrayListOf<ReviewModuleData>()
        items.forEach{
            list.add(ReviewModuleData(it,true))
        }
        binding!!.listView.adapter = FieldAdapter(
            list,
            AdapterDelegates().apply {

                add(
                    1,
                    FormAdapterDelegate(3)
                )
            }
        )
    }

     /**
      * Returns null, so this fragment supplies no toolbar configuration.
      */
     override fun getBottomSheetConfig(): ToolbarConfig? = null

}
