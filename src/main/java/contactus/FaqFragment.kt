/*
 * Shows the FAQs of one category. The category name and id come from the fragment arguments. The
 * name titles the toolbar and keys the view model fetch, and the result arrives through observed
 * live data. On success the new list replaces the shown one, the empty view is toggled, and a
 * Contact Us analytics event is logged for known category ids. On failure the error's status code
 * picks a snackbar, a no-connection dialog, the help web page or a message dialog. The binding is
 * built by hand in onCreateView and dropped in onDestroyView.
 */
package contactus

import com.pelnelio.scm.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.contactsupport.FaqViewModel
import app.error2.ApiErrorDetails
import app.faq.FaqItem
import app.result.Resource
import app.notifications.FunctionObserver
import app.util.FaqAdapter
import app.util.SessionManager
import app.util.SupportLinks
import app.util.UiHelper
import app.util.helpers.ControllerFactory
import app.util.helpers.BinaryCodec as DialogLauncher
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.application.widget.SCMTextView
import net.DialogBuilder

class FaqFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the observers and onViewCreated
     * dereference it with !!.
     */
    private var binding: FaqListBinding? = null
    /**
     * Empty until the arguments are read; it is used both as the toolbar title and as the fetch
     * key.
     */
    private var categoryName = ""
    /**
     * Stays 0 when the argument is absent, and 0 matches none of the tracking branches, so no
     * event is logged.
     */
    private var categoryId =0
    private val faqViewModel: FaqViewModel by viewModels()
    /**
     * Replaced wholesale on each successful fetch; the adapter gets its own copy, not this list.
     */
    private var faqs: ArrayList<FaqItem> = ArrayList()

    override fun getBottomSheetConfig(): ToolbarConfig =
        createToolbarDialog(
            title = categoryName
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_faq, null, false)
        // Records which required view lookup is being tried, so the exception below names the
        // missing one.
        var missingId = R.id.recycler_5
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler_5)
        if (recyclerView != null) {
            // Switched before the second lookup. For example, if the recycler is found but
            // R.id.empty is not, the message names R.id.empty's resource name.
            missingId = R.id.empty
            val emptyView = ViewBindings.findChildViewById<SCMTextView>(view, R.id.empty)
            if (emptyView != null) {
                // The cast assumes the layout root is a ConstraintLayout; any other root throws
                // ClassCastException.
                val root = view as ConstraintLayout
                binding = FaqListBinding(root, recyclerView, emptyView, 23)
                return root
            }
        }
        // Reached only when a lookup returned null, since both successful lookups return early.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // getString yields null for a missing key, turned into ""; getInt yields 0 for a missing
        // key.
        arguments?.let {
            categoryName = it.getString("FAQ_CATEGORY")?:""
            categoryId = it.getInt("FAQ_CATEGORY_ID")
        }
        // The layout manager must be set before fetchFaqs, because the observer later assigns an
        // adapter to b.
        binding!!.b.layoutManager = LinearLayoutManager(context)
        // Runs after the arguments are read, because the fetch uses categoryName.
        fetchFaqs()
    }

    fun fetchFaqs() {
        hideKeyboard()
        // The request is keyed by categoryName; categoryId is used only to choose the analytics
        // event.
        faqViewModel.fetchFaqs(categoryName)
    }

    /**
     * Two observers run with this fragment as lifecycle owner: faqListData carries successes and
     * errorData carries failures.
     */
    override fun observeViewModel() {
        faqViewModel.faqListData.observe(
            this,
            FunctionObserver(26, { apiResponse: Resource<*> ->
                val faqList = apiResponse.data as ArrayList<FaqItem>?
                faqList?.let {
                    // Runs only when the response data is non-null, so an empty payload leaves any
                    // progress dialog open.
                    dismissDialog()
                    faqs?.clear()
                    faqs = it
                    // Exactly one of c and b is visible. An empty list shows c and hides b; a
                    // non-empty list does the reverse.
                    val hasFaqs = it.size > 0
                    binding!!.c.visibility =
                        if (hasFaqs) View.GONE else View.VISIBLE
                    binding!!.b.visibility = if (hasFaqs) View.VISIBLE else View.GONE

                    // ArrayList<Any>(it) copies the items, so later changes to faqs do not reach
                    // this adapter.
                    binding!!.b.adapter = FaqAdapter(requireActivity(), ArrayList<Any>(it), ControllerFactory(22))
                    // Each known id maps to a label and action. Logged-in users get the default
                    // event type and an empty attribute map; logged-out users send type 1 with
                    // getAttributes(). For example, id 5 while logged out logs "FAQ" / "Clicked on
                    // Billing & Payment FAQ" with the attribute map.
                    if(categoryId ==2){
                        if(SessionManager.isLoggedIn()){
                            trackContactUsEvent("Login Faqs", "Redirected to Login Faqs")
                        }else{
                            trackContactUsEvent("Login Faqs", "Redirected to Login Faqs", 1, getAttributes())

                        }
                    } else if(categoryId ==3){
                        if(SessionManager.isLoggedIn()){
                            trackContactUsEvent("Registration Faqs", "Redirected to Registration Faqs")
                        }else{
                            trackContactUsEvent("Registration Faqs", "Redirected to Registration Faqs", 1, getAttributes())

                        }
                    }else if(categoryId ==5){
                        if(SessionManager.isLoggedIn()){
                            trackContactUsEvent("FAQ", "Clicked on Billing & Payment FAQ")
                        }else{
                            trackContactUsEvent("FAQ", "Clicked on Billing & Payment FAQ", 1, getAttributes())

                        }
                    }else if(categoryId ==10){
                        if(SessionManager.isLoggedIn()){
                            trackContactUsEvent("FAQ", "Clicked on Special Programs & Assistance FAQ")
                        }else{
                            trackContactUsEvent("FAQ", "Clicked on Special Programs & Assistance FAQ", 1, getAttributes())

                        }
                    }else if(categoryId ==12){
                        if(SessionManager.isLoggedIn()){
                            trackContactUsEvent("FAQ", "Clicked on Safety FAQ")
                        }else{
                            trackContactUsEvent("FAQ", "Clicked on Safety FAQ", 1, getAttributes())

                        }
                    }else if(categoryId ==6){
                        if(SessionManager.isLoggedIn()){
                            trackContactUsEvent("FAQ", "Clicked on Start, Stop, Transfer FAQ")
                        }else{
                            trackContactUsEvent("FAQ", "Clicked on Start, Stop, Transfer FAQ", 1, getAttributes())

                        }
                    }else if(categoryId ==7){
                        if(SessionManager.isLoggedIn()){
                            trackContactUsEvent("FAQ", "Clicked on Outage FAQ")
                        }else{
                            trackContactUsEvent("FAQ", "Clicked on Outage FAQ", 1, getAttributes())

                        }
                    }else if(categoryId ==11){
                        if(SessionManager.isLoggedIn()){
                            trackContactUsEvent("FAQ", "Clicked on Rebates & Incentives FAQ")
                        }else{
                            trackContactUsEvent("FAQ", "Clicked on Rebates & Incentives FAQ", 1, getAttributes())

                        }
                    }else if(categoryId ==4){
                        if(SessionManager.isLoggedIn()){
                            trackContactUsEvent("FAQ", "Clicked on Account Management FAQ")
                        }else{
                            trackContactUsEvent("FAQ", "Clicked on Account Management FAQ", 1, getAttributes())

                        }
                    }else if(categoryId ==9){
                        if(SessionManager.isLoggedIn()){
                            trackContactUsEvent("FAQ", "Clicked on Usage FAQ")
                        }else{
                            trackContactUsEvent("FAQ", "Clicked on Usage FAQ", 1, getAttributes())

                        }
                    }
                }
            })
        )
        // Errors are handled only when the response carries an ApiErrorDetails; a null payload is
        // ignored.
        faqViewModel.errorData.observe(
            this,
            FunctionObserver(26, { apiResponse: Resource<*> ->
                val error = apiResponse.data as ApiErrorDetails?
                error?.let {
                    dismissDialog()
                    // Status 102 and 103 show an indefinite snackbar whose action listener is
                    // built from the error. Status 105 shows the no-connection dialog with an
                    // empty callback. Any other code falls through to the tag and message check.
                    when (it.statusCode) {
                        102, 103 -> {
                            activity?.let { context ->
                                UiHelper.showActivitySnackbar(
                                    context,
                                    it.message,
                                    Snackbar.LENGTH_INDEFINITE,
                                    getLabel(R.string.location_result_action_title, R.string.no_electric_accounts_default), app.account.password.DispatchClickListener(it, this, 4))
                            }
                        }

                        // The lambda passed as the dialog callback has an empty body.
                        105 -> {
                            showNoConnectionDialog(
                                (
                                    {
                                    }
                                )
                            )
                        }

                        else -> {
                            // Other API errors
                            if (it.tag == "GET_FAQ" && it.message != getLabel(R.string.faq_listeners, R.string.faq_listeners_default)) {
                                // The check guards requireActivity. The activity is finished on
                                // this path even when the fragment has no context.
                                if (this.context != null) {
                                    val url = SupportLinks.helpUrl
                                    ControllerFactory.openWebPage(
                                        requireActivity(),
                                        url,
                                        getLabel(R.string.faq_open_browser_help_url, R.string.faq_open_browser_help_url_default)
                                    )
                                }
                                activity?.finish()
                            } else {
                                // Used for a non-GET_FAQ error, or a GET_FAQ error whose message
                                // equals the faq_listeners label. The error's message is shown in
                                // a cancelable dialog.
                                val builder = DialogBuilder().apply {
                                    title = SupportLinks.getStringResource(R.string.payment_extension_event_set_payment_extension, -1)
                                    buttonColor = requireContext().getColor(R.color.dialog_icon_color)
                                    cancelable = true
                                    positiveText = getLabel(R.string.result_builder_header, R.string.result_builder_header_default)
                                    setMessage(it.message)
                                }
                                // The builder's settings travel as a bundle, and the dialog is
                                // attached to this fragment's child fragment manager.
                                DialogLauncher.showSuccessDialog(childFragmentManager, builder.toBundle(), null)

                            }
                        }
                    }
                }
            })
        )
    }

    /**
     * Defaults let logged-in callers pass only a label and action: event type 1 and no attributes.
     */
    fun trackContactUsEvent(
        label: String,
        action: String,
        eventType: Int = 1,
        attributes: HashMap<String, String> = HashMap()
    ) {
        // The category and name are fixed to "Contact Us". A session id is generated per call, and
        // the string map is copied into a HashMap<String, Any> for trackEvent.
        trackEvent("Contact Us", "Contact Us", label, action, SessionManager.generateSessionId(), eventType, HashMap<String, Any>(attributes))
    }

    /**
     * Builds the six attributes sent for logged-out users; only attribute10 can carry a value.
     */
    private fun getAttributes(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["attribute7"] = ""
        map["attribute8"] = ""
        map["attribute9"] = ""
        // With no login data the let yields null, and null.toString() produces the text "null";
        // otherwise the selected account number's string form is used.
        map["attribute10"] = SessionManager.getLoginData()?.let { SessionManager.getSelectedAccountNumber() }.toString()
        map["attribute11"] = ""
        map["attribute12"] = ""
        return map
    }

}
