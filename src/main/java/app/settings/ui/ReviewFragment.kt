/*
 * Reads a JSON array of review items from the fragment arguments and shows them in a list above a
 * bar with two buttons. onCreateView looks up each required view by ID and builds a CardBinding,
 * or throws a NullPointerException naming the first ID it could not find. onViewCreated then sets
 * up the recycler, hides the fee, bank and section views, fills reviewItems and calls setupUI,
 * which wraps those items for the adapter and wires both buttons. Back presses go to the presenter
 * and are always reported as handled.
 */
package app.settings.ui

import app.base.BaseFragment
import app.base.ToolbarConfig
import app.registration.delegates.FormAdapterDelegate
import app.registration.ui.FieldAdapter
import app.util.AppUtils
import app.util.SessionManager
import app.module.adapter.ReviewModuleData
import review.ReviewItem
import ui.decoration.ThemedDividerDecoration
import app.binding.CardBinding
import widgets.ButtonBarBinding
import app.layouts.SectionBinding
import app.views.ViewFinder
import app.adapter.AdapterDelegates
import callbacks.PaymentCallbacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMTextView

import org.json.JSONArray

/**
 * Shows the review items passed in the arguments as a list with two action buttons.
 */
class ReviewFragment : BaseFragment(), PaymentCallbacks {

    /**
     * Set only when every lookup in onCreateView succeeds, and cleared in onDestroy.
     */
    private var binding: CardBinding? = null
    /**
     * Cleared and refilled by parseReviewItems, so parsing again does not duplicate rows.
     */
    private val reviewItems = ArrayList<ReviewItem>()
    /**
     * When null, shouldInterceptBack does nothing but still returns true.
     */
    var presenter: AttachmentController? = null

    override fun onRefresh() {
    }

    override fun getBottomSheetConfig(): ToolbarConfig? = null

    override fun getTitle(): String {
        // The screen title is built from a pair of string resources.
        return formatResourceStrings(2131955308, 2131955310)
    }

    fun logContactUsEvent(label: String) {
        // Unlike the login event, the label goes in the third position and the fourth stays empty.
        logAnalyticsEvent("Contact Us", "Contact Us", label, "", SessionManager.generateSessionId(), 1, HashMap())
    }

    override fun shouldInterceptBack(): Boolean {
        presenter?.handleBack()
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558666, container, false)
        // Binds the layout by hand, failing with the ID of the first missing view
        var id = 2131362096
        // A failed lookup returns from bind and falls through to a throw, while success returns
        // root directly from onCreateView.
        run bind@{
            if (ViewFinder.findChildViewById<SCMCheckBox>(view, id) == null) return@bind
            // The cast needs the root to be a NestedScrollView.
            val root = view as NestedScrollView
            id = 2131362893
            val card = ViewFinder.findChildViewById<MaterialCardView>(view, id) ?: return@bind
            // cardId tracks lookups inside the card. A miss leaves only the card block and is
            // reported through the card's resources.
            var cardId = 2131362894
            run card@{
                // Several lookups only check that a view exists, and their views are not kept.
                if (ViewFinder.findChildViewById<LinearLayout>(card, cardId) == null) return@card
                cardId = 2131362902
                if (ViewFinder.findChildViewById<LinearLayout>(card, cardId) == null) return@card
                cardId = 2131363362
                if (ViewFinder.findChildViewById<RelativeLayout>(card, cardId) == null) return@card
                cardId = 2131363624
                if (ViewFinder.findChildViewById<SCMTextView>(card, cardId) == null) return@card
                cardId = 2131363625
                if (ViewFinder.findChildViewById<SCMTextView>(card, cardId) == null) return@card
                cardId = 2131363626
                if (ViewFinder.findChildViewById<SCMTextView>(card, cardId) == null) return@card
                cardId = 2131363642
                if (ViewFinder.findChildViewById<SCMTextView>(card, cardId) == null) return@card

                // Once every card child is found, lookups go back to the whole view and use id
                // again.
                id = 2131362913
                val buttonBarView = ViewFinder.findChildViewById<View>(view, id) ?: return@bind
                val buttonBar = ButtonBarBinding.bind(buttonBarView)
                id = 2131362918
                val sectionView = ViewFinder.findChildViewById<View>(view, id) ?: return@bind
                val section = SectionBinding.bind(sectionView)
                id = 2131363330
                val recyclerView = ViewFinder.findChildViewById<RecyclerView>(view, id) ?: return@bind
                id = 2131363595
                if (ViewFinder.findChildViewById<SCMTextView>(view, id) == null) return@bind
                id = 2131363596
                if (ViewFinder.findChildViewById<LinearLayout>(view, id) == null) return@bind
                id = 2131363651
                if (ViewFinder.findChildViewById<SCMTextView>(view, id) == null) return@bind
                id = 2131363894
                val tvReviewHeaderText = ViewFinder.findChildViewById<SCMTextView>(view, id) ?: return@bind
                id = 2131363942
                if (ViewFinder.findChildViewById<SCMTextView>(view, id) == null) return@bind
                id = 2131363952
                val tvTransactionBankMessage = ViewFinder.findChildViewById<SCMTextView>(view, id) ?: return@bind
                id = 2131363953
                val tvTransactionFeeMessage = ViewFinder.findChildViewById<SCMTextView>(view, id) ?: return@bind

                binding = CardBinding(
                    root, buttonBar, section, recyclerView,
                    tvReviewHeaderText, tvTransactionBankMessage, tvTransactionFeeMessage, 14
                )
                // Returning from onCreateView here skips both throws.
                return root
            }
            // Reached only when a child of the card is missing.
            throw NullPointerException("Missing required view with ID: " + card.resources.getResourceName(cardId))
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if onCreateView did not build the binding.
        val binding = binding!!

        // Setup RecyclerView
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.addItemDecoration(ThemedDividerDecoration(binding.recyclerView.context))

        // The fee and bank messages and the section stay hidden, and only the review header is
        // shown.
        AppUtils.hideView(binding.tvTransactionFeeMessage)
        AppUtils.hideView(binding.tvTransactionBankMessage)
        AppUtils.hideView(binding.section.root)
        AppUtils.showView(binding.tvReviewHeaderText)

        // Parse Arguments
        val jsonString = arguments?.getString("com.pelnelio.scm.REVIEW_ITEMS", JSONArray().toString()) ?: JSONArray().toString()
        // A missing argument or key gives an empty array and so an empty list, but malformed JSON
        // throws JSONException from parseReviewItems.
        parseReviewItems(jsonString)

        setupUI()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    private fun parseReviewItems(jsonString: String) {
        reviewItems.clear()
        val items = ArrayList<ReviewItem>()
        // Items are parsed into a local list first, so reviewItems stays empty if any element
        // fails to parse, for example when getJSONObject meets an element that is not an object.
        val array = JSONArray(jsonString)
        if (array.length() > 0) {
            for (i in 0 until array.length()) {
                items.add(ReviewItem(array.getJSONObject(i)))
            }
        }
        reviewItems.addAll(items)
    }

    private fun setupUI() {
        val binding = binding!!
        // Each button's text and content description share the first resource and differ in the
        // second.
        binding.buttonBar.primaryButton.text = formatResourceStrings(2131953968, 2131953970)
        binding.buttonBar.primaryButton.contentDescription = joinResourceStrings(2131953968, 2131953969)

        binding.buttonBar.secondaryButton.text = formatResourceStrings(2131953839, 2131953841)
        binding.buttonBar.secondaryButton.contentDescription = joinResourceStrings(2131953839, 2131953840)

        // Each handler gets this fragment, with index 0 for the primary button and 1 for the
        // secondary.
        binding.buttonBar.primaryButton.setOnClickListener(ReviewClickHandler(this, 0))
        binding.buttonBar.secondaryButton.setOnClickListener(ReviewClickHandler(this, 1))

        // Setup Adapter
        val wrapper = reviewItems.mapTo(ArrayList()) { item ->
            ReviewModuleData(item, false)
        }

        // Every row is a ReviewModuleData built with false, drawn by the single
        // FormAdapterDelegate(3) registered under key 1.
        val delegates = AdapterDelegates().apply {
            addDelegate(
                1,
                FormAdapterDelegate(3)
            )
        }
        
        val adapter = FieldAdapter(wrapper, delegates)
        binding.recyclerView.adapter = adapter
    }

    /** The contact form this review belongs to (set by the form when it opens the review). */
    var updateId: Any? = null

    /** Who hears Submit and Back: the presenter, else the form itself. */
    val actionListener: AttachmentController?
        get() = presenter ?: updateId as? AttachmentController

    /** The label of [key] with the accessibility text [fallback] as its default. */
    fun joinResourceStrings(key: Int, fallback: Int): String = formatResourceStrings(key, fallback)

    /**
     * Lets callers log a contact event for a given fragment without holding it as a receiver.
     */
    companion object {
        // @JvmStatic also exposes trackEvent as a static method on the class for Java callers.
        @JvmStatic
        fun trackEvent(fragment: ReviewFragment, label: String) = fragment.logContactUsEvent(label)
    }
}
