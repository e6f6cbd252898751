/*
 * Routes many unrelated callbacks through one object that holds a single untyped owner. Each
 * override casts owner to the one type it needs, such as a payment fragment, a billing-address
 * fragment, a File or image request options, and forwards the event to it. An instance therefore
 * serves only the callbacks whose cast matches what it was built with. A mismatched cast throws,
 * except in readCachedSettings, which catches it and returns null. The constructors decide the
 * owner: pass it directly, build default image options, leave it null, or, through inflate, use a
 * newly inflated Chip.
 */
package app.forms

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import billingoptions.ContactInfo
import billingoptions.SelectionListener
import app.callbacks2.CallbackAdapter
import app.guestuser.adapter.DispatchClickListener
import clicks.ClickListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.pelnelio.scm.module.common.model.SCMState
import app.common.FormResultListener
import billing.payment.CurrentBillFragment
import billing.payment.MakePaymentFragment2
import di.ContextSource
import dialogs.DialogCallback
import dimodules.ContextClient
import dimodules.ContextHolder
import app.util.helpers.ListUtils
import imagefade.CrossFadeFactoryBuilder
import imageoptions.ImageRequestOptions
import imagetransform.CenterCropTransformation
import imagetransition.FadeTransitionOptions
import imagetransition.transitionFactory
import itemlisteners.ItemsListener
import app.notificationpref.NotificationPreferenceViewModel
import paymentmethod.BillingAddressFragment
import payment.method.ui.NewPaymentMethodFragment
import payment.method.ui.PaymentMethodListFragment
import playservices.ParcelHelper
import playservices.PlayServicesApi
import playservices.ResultCallback
import playservices.ServiceClient
import playservices.ServiceProxy
import app.payment.model.ScheduledPaymentItem
import app.util5.SelectedAccountHolder
import settingsio.StreamUtils
import updates.UpdateListener
import util.PlaceUtils
import app.util.SessionManager
import app.util.UiHelper
import java.io.File
import java.io.FileInputStream
import java.util.Objects
import org.json.JSONObject

class ChipViewHolder : UpdateListener,
        com.google.android.gms.common.api.internal.m_2, ItemsListener, FormResultListener, DialogCallback,
        ContextSource, OnCompleteListener<Any?>, SelectionListener, ClickListener, ContactInfo {

    @JvmField
    var owner: Any? = null

    constructor(o: Any?) {
        this.owner = o
    }

    /**
     * Stores request options that center-crop the image and use one drawable resource as both the
     * placeholder and the error image; loadImage applies them.
     */
    constructor() : this(ImageRequestOptions().placeholder(2131231101).error(2131231101).transform(CenterCropTransformation()))

    /**
     * Leaves owner null and does not use the Int.
     */
    constructor(i: Int)

    override fun onItemsChanged(arrayList: ArrayList<*>?) {
    }

    /**
     * Requires a NewPaymentMethodFragment owner and ignores result. It dismisses the dialog first,
     * refreshes the bottom sheet, fields and views, and runs myPaymentValidation last, after every
     * refresh.
     */
    override fun onDataLoaded(result: List<*>) {
        val fragment = owner as NewPaymentMethodFragment
        fragment.dismissDialog()
        fragment.refreshBottomSheet()
        fragment.refreshFields()
        fragment.refreshViews()
        fragment.myPaymentValidation()
    }

    /**
     * Requires a PaymentMethodListFragment owner. The listener is read once into a local, so the
     * null check and the call see the same object.
     */
    override fun onClosed() {
        val listener = (owner as PaymentMethodListFragment).listener
        // The launch only happens when the list fragment has a listener.
        if (listener != null) {
            listener.showNewPaymentMethod()
        }
    }

    /**
     * Ignores the list and starts zip verification on a MakePaymentFragment2 owner.
     */
    override fun onRefresh(arrayList: ArrayList<*>?) {
        (this.owner as MakePaymentFragment2).submitZipVerification()
    }

    /**
     * Casts client, source and owner to ServiceClient, TaskCompletionSource and PlayServicesApi.
     * It then fills data from the remote service with a ResultCallback wrapping the source,
     * written as a strong binder ahead of the api's requestKey, and sends it with transaction code
     * 2.
     */
    override fun u(client: Any?, source: Any?) {
        val serviceClient = client as ServiceClient
        val taskCompletionSource = source as TaskCompletionSource<*>
        val api = this.owner as PlayServicesApi
        val localReq = ResultCallback(taskCompletionSource)
        val service = serviceClient.getRemoteService() as ServiceProxy
        val data = service.obtainData()
        val marker = ParcelHelper.marker
        data.writeStrongBinder(localReq)
        data.writeString(api.requestKey)
        service.sendTransaction(data, 2)
    }

    override fun onPlaceSelected(item: AutocompletePrediction, place: Place?) {
        val fragment = owner as BillingAddressFragment
        // Requires a BillingAddressFragment owner; a null field is skipped by its safe call and
        // the remaining fields are still filled.
        fragment.searchField?.setSpannedValue(item.getFullText(null))
        fragment.addressLineField?.setFieldValue(PlaceUtils.getAddressLine(place))
        fragment.cityField?.setFieldValue(PlaceUtils.getCity(place))
        fragment.stateField?.setFieldValue(PlaceUtils.getStateCode(place))
        fragment.zipCodeField?.setFieldValue(PlaceUtils.getZipCode(place))
        PlaceUtils.getCountry(place)
        val stateName = PlaceUtils.getStateName(place)
        val stateCode = PlaceUtils.getStateCode(place)
        val countryCode = PlaceUtils.getCountry(place)
        // An address without a country is treated as a US address
        val country = if (countryCode.length == 0) "US" else countryCode
        // Example: state name Ohio, code OH and an empty country give SCMState(Ohio, OH, US),
        // while a country of CA stays CA.
        fragment.selectedState = SCMState(stateName, stateCode, country)
    }

    /**
     * Requires a ContextHolder owner. A null context from its appModule throws
     * NullPointerException; otherwise every call wraps the context in a new ContextClient.
     */
    override fun provideClient(): Any {
        val context = (owner as ContextHolder).appModule.context
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return ContextClient(context)
    }

    /**
     * Only failure is forwarded, so a successful task leaves the owner source untouched.
     * requireNonNull throws if a failed task carries no exception, and trySetException returns
     * false without effect when the source is already complete.
     */
    override fun onComplete(task: Task<Any?>) {
        if (!task.isSuccessful) {
            val taskException = Objects.requireNonNull<Exception>(task.exception)
            (this.owner as TaskCompletionSource<*>).trySetException(taskException)
        }
    }

    companion object {
        /**
         * Inflates the layout with attachToRoot false, so the caller must add the view to the
         * group itself. The root must be a Chip or the cast throws, and that Chip becomes owner.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, container: ChipGroup): ChipViewHolder {
            val rootView = inflater.inflate(2131558875, container, false)
                ?: throw NullPointerException("rootView")
            val rootView2 = rootView as Chip
            return ChipViewHolder(rootView2)
        }
    }

    /**
     * Requires a CallbackAdapter owner whose delegate is a CurrentBillFragment. The message and
     * both button labels come from formatResourceStrings with pairs of string ids. Only the
     * positive button is given a listener: a DispatchClickListener with code 14 that carries the
     * item.
     */
    override fun onDialogAction(scheduledPaymentItem: ScheduledPaymentItem?) {
        val usageInfo = this.owner as CallbackAdapter
        val currentBillFragment = usageInfo.delegate as CurrentBillFragment
        val intVal = 2131952544
        val intVal2 = 2131952545
        val message = currentBillFragment.formatResourceStrings(intVal, intVal2)
        val requireActivity = currentBillFragment.requireActivity()
        val intVal3 = 2131952303
        val intVal4 = 2131952304
        val buttonText1 = currentBillFragment.formatResourceStrings(intVal3, intVal4)
        val intVal5 = 2131953238
        val intVal6 = 2131953239
        val buttonText2 = currentBillFragment.formatResourceStrings(intVal5, intVal6)
        val dispatchClickListener = DispatchClickListener(14, currentBillFragment, scheduledPaymentItem)
        val intVal8 = 2131956314
        val closeText = currentBillFragment.getString(intVal8)
        val intVal9 = 2131558893
        UiHelper.showAlertDialog(message, requireActivity, positiveText = buttonText1, positiveListener = dispatchClickListener, negativeText = buttonText2)
    }

    /**
     * Returns the parsed JSON of the File held in owner. It returns null when the file is missing,
     * cannot be read or parsed, or owner is not a File, and it logs each failure.
     */
    fun readCachedSettings(): JSONObject? {
        var fileInputStream: FileInputStream? = null
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        try {
            val settingsFile = owner as File
            if (!settingsFile.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                }
                return null
            }
            fileInputStream = FileInputStream(settingsFile)
            try {
                // Example: a file holding {} yields an empty JSONObject, while text that is not a
                // JSON object throws JSONException here and the method returns null.
                val fromJson = JSONObject(StreamUtils.readToString(fileInputStream))
                return fromJson
            } catch (e2: Exception) {
                Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e2)
                return null
            }
        } catch (e3: Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e3)
            return null
        } finally {
            // Runs on every exit, including the early return for a missing file, when
            // fileInputStream is still null.
            StreamUtils.closeQuietly(fileInputStream, "Error while closing settings cache file.")
        }
    }

    /**
     * Requires a CurrentBillFragment owner. The four ids handled below each return; any other id
     * reaches navigateTo with a null bundle, and nothing happens when no communication listener is
     * set.
     */
    override fun onOptionClicked(label: String, optionId: String) {
        val currentBillFragment = this.owner as CurrentBillFragment
        when (optionId) {
            "BILLING_HISTORY" -> {
                val bundle = Bundle()
                bundle.putBoolean("IS_REDIRECTION", true)
                val listener = currentBillFragment.getFragmentCommListener()
                if (listener != null) {
                    listener.navigateTo(bundle, optionId)
                }
                return
            }
            "BILLING_QUERIES_CONTACTUS" -> {
                val requireActivity = currentBillFragment.requireActivity()
                val valueTemp = "CONTACT_US"
                val argumentCount = 2
                UiHelper.startModuleActivity(requireActivity, valueTemp, ListUtils.buildArguments(argumentCount))
                return
            }
            "BILLING_PAYMENT_LOCATION" -> {
                // activity is null while the fragment is detached, and then nothing starts; here
                // the option id itself names the module.
                val parentActivity = currentBillFragment.activity
                if (parentActivity != null) {
                    UiHelper.startModuleActivity(parentActivity, optionId, null)
                }
                return
            }
            "NOTIFICATION_PREFF" -> {
                // Preferences load only for a logged-in user with session data; without a selected
                // account the account number is empty.
                if (SessionManager.isLoggedIn()) {
                    val sessionData = SessionManager.getSessionData()
                    if (sessionData != null) {
                        val accountNumber = SelectedAccountHolder.getSelectedAccount()?.getServiceAccountNumber() ?: ""
                        if (SelectedAccountHolder.getSelectedAccount()?.isNotOwner() != true) {
                            SelectedAccountHolder.getSelectedAccount()?.getCustomerNumber()
                        }
                        val token = sessionData.token
                        currentBillFragment.hideKeyboard()
                        val notificationPref = currentBillFragment.notificationViewModelLazy.value as NotificationPreferenceViewModel
                        SelectedAccountHolder.getSelectedAccount()?.getUtilityAccountNumber()
                        notificationPref.loadPreference(accountNumber, token)
                    }
                }
                return
            }
        }
        val listener = currentBillFragment.getFragmentCommListener()
        if (listener != null) {
            listener.navigateTo(null, optionId)
        }
    }

    fun loadImage(uri: Uri?, imageView: ImageView) {
        val requestBuilder = com.bumptech.glide.b_2.d(imageView.context).l(Drawable::class.java)
        var request = requestBuilder.I(uri)
        // A null uri skips the scheme check; only an android.resource uri takes the extra builder
        // step.
        if (uri != null) {
            val resourceScheme = "android.resource"
            if (resourceScheme == uri.scheme) request = requestBuilder.C(request)
        }

        // owner must be ImageRequestOptions, as set by the no-arg constructor, or this cast
        // throws.
        request = request.b(owner as ImageRequestOptions)
        val transitionOptions = FadeTransitionOptions()
        transitionOptions.transitionFactory = CrossFadeFactoryBuilder(300)
        request.J(transitionOptions).F(imageView)
    }

}
