/*
 * Shows a full-screen dialog that lists verified addresses, lets the user choose or amend one, and
 * sends address checks to AccountViewModel. The arguments carry the new mailing address and the
 * first address list; onViewCreated reads them and then builds the toolbar and the list. init
 * subscribes VerifiedAddressResultHandler to the view model's results and errors. validateAddress
 * sends the mailing address fields and the chosen line. The answer comes back through those
 * observers, which either refill verifiedAddresses and rebuild the adapter or pass a single result
 * to listener and close the dialog. listener is taken from the parent fragment or the host
 * activity while the fragment is attached.
 */
package app.account4

import app.base.AppBaseFragment
import app.base.ToolbarConfig
import app.stopservice.VerifiedAddressCallback
import app.stopservice.FunctionObserver
import app.account2.AddressDetails
import app.form.ItemGroup
import module.items.AddressData
import module.items.VerifiedAddressDelegate
import app.account5.AccountViewModel
import app.adapter.AdapterDelegates
import app.registration.ui.FieldAdapter
import app.util.SupportLinks
import app.util.AppUtils
import app.util4.StringResolver
import app.binding.ToolbarHelper
import app.util.hasText
import app.binding2.RecyclerBinding
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.widget.SCMButton
import java.util.ArrayList

class VerifiedAddressSelectionDialogFragment : AppBaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroy; initUi and renderAddressList use it with !!.
     */
    var binding: RecyclerBinding? = null
    /**
     * Set only when the arguments carry it; while it is null, validateAddress sends nothing.
     */
    var mailingAddress: AddressDetails? = null
    var selectedAddress: ItemGroup? = null
    var listener: VerifiedAddressCallback? = null
    /**
     * The list object is never replaced; onViewCreated and the result handler clear it and refill
     * it in place.
     */
    val verifiedAddresses: ArrayList<ItemGroup> = ArrayList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws if the fragment was created without arguments.
        if (requireArguments().containsKey("com.pelnelio.scm.NEW_MAILING_ADDRESS")) {
             // From API 33 the typed getSerializable is used; older versions use the untyped call
             // with a safe cast, so a value of another type gives null.
             mailingAddress = if (Build.VERSION.SDK_INT >= 33) {
                 requireArguments().getSerializable("com.pelnelio.scm.NEW_MAILING_ADDRESS", AddressDetails::class.java)
             } else {
                 requireArguments().getSerializable("com.pelnelio.scm.NEW_MAILING_ADDRESS") as? AddressDetails
             }
        }
        if (requireArguments().containsKey("com.pelnelio.scm.VERIFIED_ADDRESS")) {
            val temp = (if (Build.VERSION.SDK_INT >= 33) {
                requireArguments().getSerializable("com.pelnelio.scm.VERIFIED_ADDRESS", java.util.ArrayList::class.java)
            } else {
                requireArguments().getSerializable("com.pelnelio.scm.VERIFIED_ADDRESS") as? ArrayList<*>
            }) as ArrayList<ItemGroup>
            verifiedAddresses.clear()
            verifiedAddresses.addAll(temp)
        }
        // The toolbar is set up before initUi, which draws the list from the addresses just read.
        initToolbar(view)
        initUi(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullscreenDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_select_verified_address, container, false)

        // The same missingId pattern as in the sample bill dialog; the two buttons are only
        // checked here and are found again by id in initUi, because the binding keeps only the
        // root and the list.
        var missingId = R.id.rbSelectButton
        if (ViewBindings.findChildViewById<SCMButton>(root, R.id.rbSelectButton) != null) {
            missingId = R.id.rbAmendButton
            if (ViewBindings.findChildViewById<SCMButton>(root, R.id.rbAmendButton) != null) {
                // The root of fragment_select_verified_address must be a CoordinatorLayout, or the
                // cast throws.
                val layout = root as CoordinatorLayout
                val rvAddress = ViewBindings.findChildViewById<RecyclerView>(root, R.id.rvAddress)
                if (rvAddress != null) {
                    binding = RecyclerBinding(layout, rvAddress)
                    return layout
                }
                // Reached only when both buttons exist but the list does not, so the message names
                // rvAddress.
                missingId = R.id.rvAddress
            }
        }
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }


    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        // Once detached, listener is null, and the result handler's ?. call skips applying a late
        // result.
        listener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that implements the callback takes precedence over the activity; if
        // neither does, listener stays null.
        if (parentFragment is VerifiedAddressCallback) {
            listener = parentFragment as VerifiedAddressCallback
        } else if (context is VerifiedAddressCallback) {
            listener = context
        }
    }

    private val viewModel by viewModels<AccountViewModel>()

    override fun init() {
        // Both handlers are bound to this fragment as lifecycle owner, so their results arrive
        // only while it is active.
        viewModel.verifiedAddresses.observe(this, FunctionObserver(18, VerifiedAddressResultHandler(0, this)))
        viewModel.errorLiveData.observe(this, FunctionObserver(18, VerifiedAddressResultHandler(1, this)))
    }

    override fun onStart() {
        super.onStart()
        // Both width and height fill the screen, unlike the sample bill dialog, which wraps its
        // height.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    private fun initToolbar(view: View) {
        val toolBarConfig = ToolbarConfig(view.context).apply {
            ToolbarConfig.setLeftItem(
                this,
                GlobalAccess.G.getString(R.string.lbl_select_aadhaar_verified_address),
                ClickListener(this@VerifiedAddressSelectionDialogFragment, 0),
                1,
                SupportLinks.getLabelText(R.string.lbl_back)
            )
            // The step label ("Step 1 of 2") sits on the right.
            val stepText = StringResolver.getStringResource(R.string.lbl_Step1, R.string.lbl_Step2).orEmpty()
            // orEmpty gives an empty label when the resolver returns null; the same text is used
            // as the accessibility text.
            setRightItems(stepText, null, 2, stepText, 0)
            ToolbarConfig.setToolbarAccessibilityText(this, stepText)
        }
        // Requires the fragment's context to be an Activity, or the cast throws.
        ToolbarHelper.applyToolbarIfNeeded(context as Activity, toolBarConfig, view)
    }

    private fun initUi(view: View) {
        binding!!.run {
            // The layout manager is set before renderAddressList puts an adapter on the list.
            listView.layoutManager = LinearLayoutManager(context)
        }
        // Codes 1 and 2 tell ClickListener which button was tapped; code 0 is the toolbar's back
        // item.
        view.findViewById<View>(R.id.rbSelectButton)?.apply {
            setOnClickListener(
                ClickListener(
                    this@VerifiedAddressSelectionDialogFragment,
                    1
                )
            )
        }
        view.findViewById<View>(R.id.rbAmendButton)?.apply {
            setOnClickListener(
                ClickListener(
                    this@VerifiedAddressSelectionDialogFragment,
                    2
                )
            )
        }
        // The list from the arguments is drawn at once, before any result from the view model.
        renderAddressList()
    }

    /**
     * Builds a new adapter on every call instead of updating the old one. Each address is wrapped
     * in an AddressData for view type 3.
     */
    fun renderAddressList() {
        // Fresh wrappers are built on each call, so the adapter always mirrors the current
        // contents of verifiedAddresses.
        val temp = ArrayList<Any>()
        verifiedAddresses.forEach {
            val item = AddressData()
            item.address = it
            temp.add(item)
        }
        val delegateManager = AdapterDelegates()
        // Reading value creates the delegate on the first render and reuses it in every later one.
        delegateManager.addDelegate(3, addressListConfig.value)
        FieldAdapter(temp, delegateManager).apply {
            binding!!.listView.adapter = this
        }
    }

    /**
     * Built once on first access; the cast throws if the initializer returns anything but a
     * VerifiedAddressDelegate.
     */
    val addressListConfig = lazy {
        ViewModelInitializer(this, 1).invoke() as VerifiedAddressDelegate
    }

    /** The listener of the address rows, built once. */
    val viewModelLazy = lazy { ViewModelInitializer(this, 0).invoke() }

    /**
     * Closes the progress dialog once the address check has answered.
     */
    fun resetState() {
        // Called by the result handler before it applies either result.
        dismissProgress()
    }

    /**
     * Sends nothing unless mailingAddress is set; the result arrives through the observers
     * registered in init. poBox is kept only for address type 1 and apartmentNumber only for types
     * 0 and 3; every other type sends an empty string. With address line "A" and houseNumberOrName
     * "B", the line sent is "A,B".
     */
    fun validateAddress(address: ItemGroup, houseNumberOrName: String) {
        mailingAddress?.run {
            // The keyboard is hidden before the request is sent.
            view?.let { AppUtils.hideKeyboard(it) }
            val addressType: Int = addressType
            val houseNumber = houseNumber
            val poBox = if (addressType == 1) poBox else ""
            val street = street
            val apartmentNumber = if (addressType == 0 || addressType == 3) apartmentNumber else ""
            val city = city
            val region = region
            val country = country
            val postalCode = postalCode
            var selectedLine = address.address
            if (houseNumberOrName.hasText) {
                selectedLine = "$selectedLine,$houseNumberOrName"
            }
            viewModel.validateAddress(
                addressType,
                houseNumber,
                poBox,
                apartmentNumber,
                street,
                city,
                region,
                country,
                postalCode,
                selectedLine
            )
        }
    }
}
