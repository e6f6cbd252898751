/*
 * Forwards callbacks from many interfaces to the single object held in target, casting it to
 * whatever each callback needs, so each instance must be built around a target of the matching
 * type or the cast throws ClassCastException. For handleResult, applyUpdates and toString, kind
 * picks among several behaviours. One constructor parses an XML raw resource and collects its
 * Style, StyleMap, Placemark, GroundOverlay, Folder and Document elements into a Z5.i object.
 * addLayerToMap then draws those elements and starts image downloads, and removeLayerFromMap
 * clears them again. The remaining overrides read a ContentInfo, resume a coroutine continuation
 * from a Retrofit call, copy a stream to a file, or fill and submit form fragments.
 */
package app.attachment.ui

import android.content.ClipData
import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.Log
import android.util.Patterns
import android.view.ContentInfo
import androidx.constraintlayout.widget.ConstraintLayout
import app.account.model.PremiseMeter
import app.account.password.ProfileNameFragment
import app.account.password.ResetPasswordFragment
import app.account3.ApiParsers
import app.account4.AccountInfoFragment
import app.account4.AddressFragment
import app.base.BaseFragment
import app.base.EventTransformer
import app.callback2.AddressInfo
import app.common.AddressSelectionListener
import app.common.ClickListener
import app.common.DeeplinkCallback
import app.common.DialogCallback
import app.common.DialogHostFragment
import app.common.ErrorListener
import app.common.FormResultListener
import app.common.SimpleListItem
import app.dashboard.ui.TaskDispatcher
import app.dispatch3.DispatchAdapter
import app.font.FormField
import app.font.InputKind
import app.init2.BillingServiceProvider
import app.json.JsonWritable
import app.navigation.ItemSelectionListener
import app.notifications.NotificationPreferencesFragment
import app.outage.PropertyFormFragment
import app.util.AppUtils
import app.context.CommonUtils
import app.util.DateUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util.helpers.ControllerFactory
import app.util.helpers.ListUtils
import app.validation.MaskedPhoneField
import validation2.RequiredFieldRule
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.gson.Gson
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.module.common.model.SCMState
import com.pelnelio.scm.module.deeplink.DeeplinkActivity
import com.pelnelio.scm.module.message.model.SavedRequestDetailResponse
import contactus.ContactUsMenuFragment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Type
import java.security.NoSuchAlgorithmException
import javax.crypto.NoSuchPaddingException
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.google.android.datatransport.Priority
import com.google.android.datatransport.TransportFactory
import com.google.android.gms.maps.GoogleMap
import com.google.firebase.inject.Provider
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import app.util4.StringResolver
import app.navigation.NavItemData
import Ab.g
import Ab.h
import F2.a
import Q4.i
import T1.c
import T1.g
import Tb.h

@Suppress("DEPRECATION", "UNCHECKED_CAST", "UNUSED_PARAMETER")
class DelegatingHandler : FormResultListener, Q4.h_2, n2.a_2, DeeplinkCallback, DialogCallback, Tb.f_2, Tb.g_2, ClickListener, V.e_2, Q1.b_2, z3.g_2, W1.u_2, AddressSelectionListener, ItemSelectionListener, ErrorListener, JsonWritable, AddressInfo {
    /**
     * Fixed at construction and used as a branch selector. 11 marks the ContentInfo wrapper for
     * toString, 18 is set by the XML constructor, handleResult splits on 0 versus any other value,
     * and applyUpdates splits on 9, 10 and any other value.
     */
    @JvmField
    val kind: Int

    /**
     * Mutable because the XML constructor first delegates with null and stores the parsed Z5.i
     * object only once parsing has finished. Every override casts it without a type check.
     */
    @JvmField
    var target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    @Throws(IOException::class, XmlPullParserException::class)
    constructor(mapView: GoogleMap, resId: Int, context: Context) : this(null, 18) {
        val inputStream = context.resources.openRawResource(resId)
            ?: throw IllegalArgumentException("KML InputStream cannot be null")
        val kmlRenderer = Z5.i(mapView, context)
        val factory = XmlPullParserFactory.newInstance()
        // With namespace processing on, parser.name returns the local element name without any
        // prefix, so the plain string comparisons below match prefixed tags too.
        factory.isNamespaceAware = true
        val parser = factory.newPullParser()
        parser.setInput(inputStream, null)

        val parsedPlacemarks = HashMap<Any?, Any?>()
        val parsedFolders = ArrayList<Any?>()
        val parsedStyles = HashMap<Any?, Any?>()
        val parsedStyleMaps = HashMap<Any?, Any?>()
        val parsedGroundOverlays = HashMap<Any?, Any?>()

        // Runs until XmlPullParser.END_DOCUMENT (1) and only inspects START_TAG (2) events. Every
        // other event is stepped over by parser.next().
        var eventType = parser.eventType
        while (eventType != 1) {
            if (eventType == 2) {
                // The regex is compiled again for every start tag. Each of the checks that follow
                // reads parser.name afresh, so it sees the element at wherever the parser stands
                // after any earlier helper call in this iteration.
                val skippable = parser.name.matches(Regex("altitude|altitudeModeGroup|altitudeMode|begin|bottomFov|cookie|displayName|displayMode|displayMode|end|expires|extrude|flyToView|gridOrigin|httpQuery|leftFov|linkDescription|linkName|linkSnippet|listItemType|maxSnippetLines|maxSessionLength|message|minAltitude|minFadeExtent|minLodPixels|minRefreshPeriod|maxAltitude|maxFadeExtent|maxLodPixels|maxHeight|maxWidth|near|NetworkLink|NetworkLinkControl|overlayXY|range|refreshMode|refreshInterval|refreshVisibility|rightFov|roll|rotationXY|screenXY|shape|sourceHref|state|targetHref|tessellate|tileSize|topFov|viewBoundScale|viewFormat|viewRefreshMode|viewRefreshTime|when"))
                if (skippable) {
                    A3.e_2.o(parser)
                }
                // Folder and Document elements go into the same list, in the order they appear in
                // the document.
                if (parser.name.matches(Regex("Folder|Document"))) {
                    parsedFolders.add(s4.b_2.d(parser))
                }
                if (parser.name == "Style") {
                    val style = Ab.d_2.g(parser)
                    // Styles are keyed by style.j, so a later Style with an equal key replaces an
                    // earlier one.
                    parsedStyles[style.j] = style
                }
                if (parser.name == "StyleMap") {
                    // Style-map entries are merged with putAll. On a duplicate key the entry
                    // parsed later wins.
                    parsedStyleMaps.putAll(Ab.d_2.h(parser))
                }
                if (parser.name == "Placemark") {
                    val placemark = BaseFragment.parsePlacemark(parser)
                    // Placemarks are used only as map keys, with a null value for now.
                    // addLayerToMap later stores the drawn map object under each key, and keys
                    // that are equal collapse into one entry.
                    parsedPlacemarks[placemark] = null
                }
                if (parser.name == "GroundOverlay") {
                    val overlay = BaseFragment.parseGroundOverlay(parser)
                    parsedGroundOverlays[overlay] = null
                }
            }
            eventType = parser.next()
        }

        // The null key holds a default Z5.j. addLayerToMap falls back to this entry when a
        // feature's style id has no entry of its own.
        parsedStyles[null] = Z5.j()
        inputStream.close()

        // The collected maps and lists are handed to the Z5.i fields that addLayerToMap reads: c
        // for styles, e for style maps, b for placemarks, l for folders and g for ground overlays.
        kmlRenderer.c = parsedStyles
        kmlRenderer.e = parsedStyleMaps
        kmlRenderer.b.putAll(parsedPlacemarks)
        kmlRenderer.l = parsedFolders
        kmlRenderer.g = parsedGroundOverlays
        target = kmlRenderer
    }

    /**
     * kind 15 leaves target null. Any other kind gets a new DispatchAdapter(9), which is the type
     * r() casts target to.
     */
    constructor(kind: Int) {
        this.kind = kind
        target = when (kind) {
            15 -> null
            else -> DispatchAdapter(9)
        }
    }

    /**
     * Wraps a ContentInfo under kind 11. a(), d(), g() and j() then return its clip, its flags,
     * the info itself and its source.
     */
    constructor(info: ContentInfo) : this(info, 11)

    private fun notifyListChanged(list: ArrayList<Any?>) {
    }

    private fun refreshItemList(list: ArrayList<Any?>) {
    }

    private fun reloadItemList(list: ArrayList<Any?>) {
    }

    /**
     * Undoes addLayerToMap. The features map b and the fields p and q are passed to static Z5.i
     * helpers, and o is called only when q is non-empty. Clearing d and resetting j_2 means the
     * next addLayerToMap rebuilds the merged styles from c.
     */
    fun removeLayerFromMap() {
        val renderer = target as Z5.i?
        if (renderer is Z5.i) {
            Z5.i.r(renderer.b)
            Z5.i.q(renderer.p)
            if (renderer.q.size > 0) {
                Z5.i.o(renderer.q)
            }
            renderer.j_2 = false
            renderer.d.clear()
        }
    }

    /**
     * Looks the marker up in the map at renderer.h.c and passes the result, which is null when the
     * marker is not found, to listener.O. The return value is true only when renderer.p is
     * non-null, whether or not the lookup found anything.
     */
    override fun B(marker: B3.j): Boolean {
        val renderer = target as W5.h_2
        val listener = renderer.p
        val handled: Boolean
        if (listener != null) {
            listener.O((renderer.h.c as HashMap<*, *>)[marker] as U5.b_2?)
            handled = true
        } else {
            handled = false
        }
        return handled
    }

    override fun a(): ClipData {
        return (target as ContentInfo).clip
    }

    /**
     * Returns to the info page with an empty first argument, 1 as the second, and a cancellation
     * message.
     */
    override fun cancelNicknameEdit() {
        val fragment = target as AccountInfoFragment
        fragment.openInfoPage("", 1, "Edit Nickname has been cancelled")
    }

    override fun d(): Int {
        return (target as ContentInfo).flags
    }

    /**
     * Builds an S1.j from the c and d fields of the C4.h_2 target, cast to X2.i and J6.i
     * respectively.
     */
    override fun e(): Any {
        val factory = target as C4.h_2
        return S1.j(factory.c as X2.i, factory.d as J6.i)
    }

    override fun onItemsLoaded(list: ArrayList<Any?>) {
    }

    override fun g(): ContentInfo {
        return target as ContentInfo
    }

    /**
     * Dispatches on the tapped item's id. Ids 1 to 5 have fixed destinations, and any other id
     * opens a link using the item's text. Destinations reached through getFragmentCommListener are
     * skipped silently when that listener is null.
     */
    override fun handleAction(record: SimpleListItem) {
        val id = record.id
        val fragment = target as ContactUsMenuFragment
        when (id) {
            1 -> {
                val bundle = Bundle()
                // The FAQ screen is opened with module and submodule both set to "8", and with the
                // tapped item's text as the category name.
                bundle.putString("MODULE_ID", "8")
                bundle.putString("SUBMODULE_ID", "8")
                bundle.putString("CATEGORY_NAME", record.text)
                val intent = BaseFragment.createIntent(fragment.requireActivity(), "FAQ", bundle)
                intent.addFlags(268435456)
                fragment.startActivity(intent)
            }
            2 -> UiHelper.startModuleActivity(fragment.requireActivity(), "CONTACT_US", ListUtils.createBundle(0))
            3 -> fragment.getFragmentCommListener()?.openModule(null, "FEEDBACK")
            4 -> {
                val properties = HashMap<String, Any>()
                // The analytics event is sent before the tracker opens, with a fresh session id
                // and an empty properties map.
                fragment.trackEvent("Contact Us", "Contact Us", "Clicked on Proceed Button", "Submitted the contact us request", SessionManager.generateSessionId(), 1, properties)
                fragment.getFragmentCommListener()?.apply {
                    val params = Bundle()
                    params.putInt("com.pelnelio.scm.CALL_FOR", 2)
                    openModule(params, "CONNECT_ME_REQUEST_TRACKER")
                }
            }
            // Opens the saved-request screen with the same CALL_FOR value of 2 that id 4 uses for
            // the tracker.
            5 -> {
                fragment.getFragmentCommListener()?.apply {
                    val params = Bundle()
                    params.putInt("com.pelnelio.scm.CALL_FOR", 2)
                    openModule(params, "CONNECT_ME_SAVED_REQUEST")
                }
            }
            else -> {
                ControllerFactory.openLink(fragment.requireActivity(), "www.portal.example", record.text)
            }
        }
    }

    /**
     * Resumes with the whole Retrofit Response whatever its HTTP status, so the resumed code must
     * check success itself. Failures reach o() instead.
     */
    override fun i(call: Call<Any?>, response: Response<Any?>) {
        (target as CancellableContinuation<Any?>).resume(response)
    }

    override fun j(): Int {
        return (target as ContentInfo).source
    }

    override fun onPositiveAction() {
        (target as DialogHostFragment).onDialogConfirmed()
    }

    /**
     * Every list result ignores its contents and re-initialises the target screen through
     * handleResult.
     */
    override fun onResult(result: List<*>) = handleResult(result)

    /**
     * kind 0 builds the whole contact form on a ContactUsFragment. Any other kind refreshes a
     * NotificationPreferencesFragment.
     */
    fun handleResult(results: List<*>) {
        when (kind) {
            0 -> {
                val fragment = target as ContactUsFragment
                // Labels that arrive after the view is gone are skipped; a new view loads them again.
                if (fragment.binding == null) return
                // State is reset first, so the argument reads below start from a clean fragment.
                fragment.resetState()

                // pageKey changes only when MODULE_ID has text. When the argument is absent or
                // blank, the current pageKey is kept.
                if (AppUtils.hasText(fragment.arguments?.getString("com.pelnelio.scm.MODULE_ID", ""))) {
                    fragment.pageKey = fragment.arguments?.getString("com.pelnelio.scm.MODULE_ID", "MESSAGE_NEW") ?: "MESSAGE_NEW"
                }

                // Blank text leaves savedRequest null. Any exception while reading the saved JSON
                // is printed and also leaves savedRequest null, so a malformed argument behaves
                // like an absent one.
                if (AppUtils.hasText(fragment.arguments?.getString("com.pelnelio.scm.SAVED_RESPONSE", ""))) {
                    val savedResponse = AppUtils.normalize(fragment.arguments?.getString("com.pelnelio.scm.SAVED_RESPONSE", "{}"))
                    val parsed: Any? = try {
                        if (!AppUtils.isEmptyText(savedResponse)) {
                            Gson().c(SavedRequestDetailResponse::class.java, savedResponse)
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    fragment.savedRequest = parsed as SavedRequestDetailResponse?
                }

                // trackingId is set whenever the key exists, even if its value is null. It then
                // decides which loading path runs at the end of this branch.
                if (fragment.arguments?.containsKey("com.pelnelio.scm.SAVED_REQUEST_TOKEN") == true) {
                    fragment.trackingId = fragment.arguments?.getString("com.pelnelio.scm.SAVED_REQUEST_TOKEN")
                }

                // Without a CATEGORY_TYPE argument the page index is 0.
                fragment.pageIndex = fragment.arguments?.getInt("CATEGORY_TYPE", 0) ?: 0

                // Non-null because of the check at the top of this branch.
                val binding = fragment.binding!!
                val upperPhone = fragment.formatResourceStrings(2131953874, 2131953875)
                val uplinkhelplineNumber = binding.tvContactMessage
                uplinkhelplineNumber.text = upperPhone
                AppUtils.hide2(binding.layoutAttachment.llAddAttachment)
                // Phone numbers in the text become tel: links. The LinkMovementMethod set
                // afterwards is what makes tapping those links work.
                Linkify.addLinks(uplinkhelplineNumber, Patterns.PHONE, "tel:", Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter)

                // Three resource-string pairs are joined into one block, with a line break between
                // each pair.
                val helplineNumber = fragment.formatResourceStrings(2131953916, 2131953918) + "\n" +
                                     fragment.formatResourceStrings(2131953827, 2131953829) + "\n" +
                                     fragment.formatResourceStrings(2131953907, 2131953909)
                binding.tvContactDetails.text = helplineNumber
                uplinkhelplineNumber.movementMethod = LinkMovementMethod.getInstance()
                uplinkhelplineNumber.contentDescription = fragment.joinResourceStrings(2131953874, 2131953875)

                // The label is followed by the support phone from BillingServiceProvider and then
                // linkified the same way as the message text.
                val helplineNumberText = fragment.formatResourceStrings(2131953842, 2131953843) + " " + BillingServiceProvider.supportPhone()
                val uplinkHelpline = binding.tvHelpline
                uplinkHelpline.text = helplineNumberText
                Linkify.addLinks(uplinkHelpline, Patterns.PHONE, "tel:", Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter)
                uplinkHelpline.movementMethod = LinkMovementMethod.getInstance()

                val helplineNumberUplink = fragment.formatResourceStrings(2131953851, 2131953853)
                binding.tvNote.text = helplineNumberUplink
                binding.tvHeading.setAllCaps(true)

                // Message category picker
                val categoryField = FormField(fragment.requireActivity(), binding.eltMessageCategory)
                categoryField.editText.id = R.id.emailField
                categoryField.setInputMode(1, 1)
                categoryField.setClickListener(fragment.cancelClickListener)
                categoryField.setEndIcon(CommonUtils.appContext().resources.getString(2131956274))
                val categoryPlaceholder = fragment.formatResourceStrings(2131953945, 2131953947)
                // The category, topic and state pickers each get a LifecycleHolder bound to the
                // fragment, with 0, 1 and 2 respectively as its third argument.
                categoryField.addValidators(LifecycleHolder(fragment, categoryPlaceholder, 0))
                // The form keeps the category picker as topicField and the topic picker as
                // categoryField (applyCategory, applyTopic and the review rows read them so).
                fragment.topicField = categoryField

                // Message topic picker
                val topicField = FormField(fragment.requireActivity(), binding.eltMessageTopic)
                topicField.editText.id = R.id.messageField
                topicField.setInputMode(1, 1)
                topicField.setClickListener(fragment.attachClickListener)
                // The topic picker starts disabled. Nothing in this method enables it.
                topicField.setEnabledState(false)
                topicField.setEndIcon(CommonUtils.appContext().resources.getString(2131956274))
                val topicPlaceholder = fragment.formatResourceStrings(2131953951, 2131953953)
                topicField.addValidators(LifecycleHolder(fragment, topicPlaceholder, 1))
                fragment.categoryField = topicField

                // Customer name
                val customerNameField = FormField(fragment.requireActivity(), binding.eltCustomerName)
                customerNameField.editText.id = R.id.firstNameField
                customerNameField.setInputMode(1, 1)
                // Names are capped at 40 characters, and "-' " is passed to the pattern filter.
                customerNameField.setMaxLength(40)
                customerNameField.setPatternFilter("-' ")
                val customerNamePlaceholder = fragment.formatResourceStrings(2131953886, 2131953888)
                customerNameField.addValidators(RequiredFieldRule(customerNamePlaceholder, true))
                fragment.customerNameField = customerNameField

                // Account number, optional for guests
                val accountNumberPlaceholder = fragment.formatResourceStrings(2131953898, 2131953900)
                // Signed-in users see the plain hint. Guests see it followed by a second resolved
                // string in parentheses.
                val accountHint = if (SessionManager.isLoggedIn()) fragment.formatResourceStrings(2131953830, 2131953832)
                              else "${fragment.formatResourceStrings(2131953830, 2131953832)} (${StringResolver.resolve(2131952337, 2131952338)})"

                val accountNumberField = FormField(fragment.requireActivity(), binding.eltAccountNumber)
                accountNumberField.editText.id = R.id.phoneField
                accountNumberField.setHint(accountHint)
                accountNumberField.setInputMode(3, 1)
                accountNumberField.setMaxLength(12)
                accountNumberField.setMask("########-##")

                // Account numbers get two validators: a required rule built with strict false,
                // unlike the strict one the zip field gets, followed by a MaskedPhoneField using
                // the same "########-##" mask as the field.
                accountNumberField.addValidators(RequiredFieldRule(accountNumberPlaceholder, 1).apply { strict = false })
                accountNumberField.addValidators(MaskedPhoneField(8, 12, 16, accountNumberPlaceholder, "########-##", false))
                fragment.accountNumberField = accountNumberField

                // Email
                val emailField = FormField(fragment.requireActivity(), binding.eltEmail)
                emailField.editText.id = R.id.emailAdditional
                val mailPlaceholder = fragment.formatResourceStrings(2131953889, 2131953891)
                emailField.addValidators(RequiredFieldRule(mailPlaceholder, true))
                emailField.applyValidationType(InputKind.EMAIL)
                emailField.setMaxLength(80)
                fragment.emailField = emailField

                // Subject
                val subjectField = FormField(fragment.requireActivity(), binding.eltSubject)
                subjectField.editText.id = R.id.accountField
                subjectField.setInputMode(1, 1)
                subjectField.setMaxLength(200)
                subjectField.setPatternFilter("-' ")
                val subjectPlaceholder = fragment.formatResourceStrings(2131953895, 2131953897)
                subjectField.addValidators(RequiredFieldRule(subjectPlaceholder, true))
                fragment.subjectField = subjectField

                // Message
                val messageField = FormField(fragment.requireActivity(), binding.eltMessage)
                messageField.editText.id = R.id.commentsField
                messageField.setInputMode(9, 1)
                messageField.setMaxLength(500)
                val messagePlaceholder = fragment.formatResourceStrings(2131953883, 2131953885)
                messageField.addValidators(RequiredFieldRule(messagePlaceholder, true))
                fragment.messageField = messageField

                // Read-only current date
                val dateField = FormField(fragment.requireActivity(), binding.eltDate)
                dateField.editText.id = R.id.dateField
                dateField.setInputMode(1, 1)
                // The field shows the current UTC timestamp formatted with "MM/dd/yyyy hh:mm:ss"
                // and is then disabled, so the user cannot edit it.
                dateField.setDisplayedText(DateUtils.normalizeDate(DateUtils.getCurrentUtcTimestamp(), "MM/dd/yyyy hh:mm:ss"))
                dateField.setEnabledState(false)
                fragment.dateField = dateField
                // The line limits go through the fragment's stored field, which was assigned a few
                // lines earlier.
                fragment.messageField?.editText?.setMinLines(4)
                fragment.messageField?.editText?.setMaxLines(6)

                // Street address
                val streetAddressField = FormField(fragment.requireActivity(), binding.eltStreetAddress)
                streetAddressField.editText.id = R.id.contactPhoneField
                streetAddressField.setInputMode(1, 1)
                streetAddressField.setMaxLength(60)
                val streetAddressPlaceholder = fragment.formatResourceStrings(2131953892, 2131953894)
                streetAddressField.addValidators(RequiredFieldRule(streetAddressPlaceholder, true))
                fragment.streetAddressField = streetAddressField

                // City
                val cityField = FormField(fragment.requireActivity(), binding.eltCity)
                cityField.editText.id = R.id.firstNameSecond
                cityField.setInputMode(1, 1)
                cityField.setMaxLength(50)
                val cityPlaceholder = fragment.formatResourceStrings(2131953880, 2131953882)
                cityField.addValidators(RequiredFieldRule(cityPlaceholder, true))
                // The city field is kept in addressLine2Field, not in a city-named property.
                fragment.addressLine2Field = cityField

                // State picker
                val stateField = FormField(fragment.requireActivity(), binding.eltState)
                stateField.editText.id = R.id.lastNameField
                stateField.setInputMode(1, 1)
                val statePlaceholder = fragment.formatResourceStrings(2131953948, 2131953950)
                stateField.addValidators(RequiredFieldRule(statePlaceholder, true))
                stateField.setClickListener(fragment.dismissListener)
                stateField.setEndIcon(CommonUtils.appContext().resources.getString(2131956274))
                val statePlaceholder2 = fragment.formatResourceStrings(2131953948, 2131953950)
                // The state picker gets two validators: the required rule and a LifecycleHolder
                // with index 2.
                stateField.addValidators(LifecycleHolder(fragment, statePlaceholder2, 2))
                fragment.stateField = stateField

                // Zip code
                val zipCodeField = FormField(fragment.requireActivity(), binding.eltZipCode)
                zipCodeField.editText.id = R.id.zipCodeField
                zipCodeField.setInputMode(3, 1)
                // Zip codes are capped at 5 characters and checked by three validators in order: a
                // required rule, MaskedPhoneField(5, 5, 48, …), and a strict RequiredFieldRule.
                zipCodeField.setMaxLength(5)
                val zipPlaceholder = fragment.formatResourceStrings(2131953901, 2131953903)
                zipCodeField.addValidators(RequiredFieldRule(zipPlaceholder, true))
                val zipLengthPlaceholder = fragment.formatResourceStrings(2131953901, 2131953903)
                zipCodeField.addValidators(MaskedPhoneField(5, 5, 48, zipLengthPlaceholder, "########-##", false))
                val zipFormatPlaceholder = fragment.formatResourceStrings(2131953901, 2131953903)
                zipCodeField.addValidators(RequiredFieldRule(zipFormatPlaceholder, 1).apply { strict = true })
                fragment.zipCodeField = zipCodeField

                // Called only after the street, city, state and zip fields have all been stored on
                // the fragment.
                fragment.updateAddressFields()

                val buttonBinding = fragment.binding!!
                val buttons = buttonBinding.layoutButtons
                (buttons.btnPrimary as SCMButton).text = StringResolver.resolve(2131953500, 2131953502)
                (buttons.btnPrimary as SCMButton).contentDescription = fragment.joinResourceStrings(2131953500, 2131953501)

                val secondaryButton = buttons.btnSecondary as SCMButton
                secondaryButton.text = StringResolver.resolve(2131952349, 2131952353)
                secondaryButton.contentDescription = fragment.joinResourceStrings(2131952349, 2131952352)
                buttonBinding.tvNote.contentDescription = fragment.joinResourceStrings(2131953851, 2131953852)

                val actionBinding = fragment.binding!!
                val actionButtons = actionBinding.layoutButtons
                (actionButtons.btnSecondary as SCMButton).setOnClickListener(SwitchClickListener(fragment, 6))
                (actionButtons.btnPrimary as SCMButton).setOnClickListener(SwitchClickListener(fragment, 7))
                actionBinding.tvHelplineNumber.text = BillingServiceProvider.supportPhone()
                actionBinding.tvHelplineNumber.setOnClickListener(ContactClickListener(actionBinding, fragment, 0))
                actionBinding.priceText.text = FormDataUtils.getSupportInfo()
                actionBinding.ivCall.setOnClickListener(ContactClickListener(actionBinding, fragment, 1))
                actionBinding.layoutAttachment.llAddAttachment.setOnClickListener(SwitchClickListener(fragment, 8))

                // Pending state and the pending list are cleared before any loading starts, so
                // results from an earlier pass are not mixed in.
                fragment.resetPendingState()
                fragment.pendingList.clear()

                // User states are always requested for "USA" under the "GET_USER_STATES" key,
                // whichever loading path follows.
                fragment.viewModel.statesRepository.value.loadUserStates("GET_USER_STATES", "USA")

                // A saved request, or no tracking id, clears the topic options and fetches
                // everything. Otherwise the tracking id drives loadStates and the topic options
                // are kept. Example: savedRequest null and trackingId "abc" leads to
                // loadStates(null, "abc").
                if (fragment.savedRequest != null || !AppUtils.hasText(fragment.trackingId)) {
                    fragment.topicOptions.clear()
                    fragment.reloadData()
                    fragment.viewModel.fetchAll()
                } else {
                    fragment.trackingId?.let { tokenId ->
                        fragment.reloadData()
                        fragment.viewModel.stateRepo().loadStates(null, tokenId)
                    } ?: run {
                        fragment.topicOptions.clear()
                        fragment.reloadData()
                        fragment.viewModel.fetchAll()
                    }
                }
            }
            else -> {
                val fragment = target as NotificationPreferencesFragment
                fragment.resetState()
                // On direct redirection the preference categories are fetched again. Otherwise the
                // views are filled from data the fragment already holds.
                if (fragment.isDirectRedirection) {
                    fragment.reloadData()
                    fragment.preferenceViewModel.value.loadPreferenceCategories()
                } else {
                    fragment.populateViews()
                }
            }
        }
    }

    /** A tapped navigation item: handed on like a loaded list (nothing is done with it). */
    override fun onItemSelected(item: NavItemData) = onItemsLoaded(arrayListOf(item))

    /** The action dialog's dismissal: the nickname edit is dropped. */
    override fun onError(error: Throwable?, code: Int) = cancelNicknameEdit()

    /** Applies the form: kind 9 saves the profile name, 10 submits the password reset, else the property form. */
    override fun writeJson() = applyUpdates(ArrayList())

    override fun m(): Type {
        return target as Type
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun n(algorithm: String): Any? {
        return (target as Q4.j).i(algorithm, null)
    }

    /**
     * Resumes the suspended caller by throwing t, which is the failure counterpart of i().
     */
    override fun o(call: Call<Any?>, t: Throwable) {
        (target as CancellableContinuation<Any?>).resumeWithException(t)
    }

    /**
     * Opens the default login flow for the DeeplinkActivity target with 6 and false.
     */
    override fun launchDeeplinkTarget() {
        UiHelper.navigateToLoginDefault(6, target as DeeplinkActivity, false)
    }

    /**
     * The returned Tb.h_2 is handed back at once. It is completed later through the TaskDispatcher
     * registered on the call.
     */
    override fun q(call: Call<Any?>): Any {
        val future = Tb.h_2(call)
        call.h(TaskDispatcher(future, 6))
        return future
    }

    /**
     * The factory argument is unused. Every loader wraps the same DispatchAdapter held in target.
     */
    override fun r(factory: MultiModelLoaderFactory): ModelLoader<Any, Any> {
        return X1.a_2(target as DispatchAdapter)
    }

    /**
     * Requires a non-null Z5.i target. It moves ground overlays (g) into p and folders (l) into q,
     * and merges styles (c) with style maps (e) into d before drawing, so each feature's style
     * lookup below sees both.
     */
    fun addLayerToMap() {
        val renderer = target as Z5.i?
        if (renderer !is Z5.i) {
            throw UnsupportedOperationException("Stored renderer is not a KmlRenderer")
        }
        renderer.j_2 = true
        renderer.p = renderer.g
        renderer.q = renderer.l
        val styles = renderer.d
        styles.putAll(renderer.c)
        Z5.i.l(renderer.e, styles)
        renderer.f(renderer.p, renderer.q)
        renderer.b(renderer.q, true)
        val features = renderer.b
        for (feature in features.keys as Set<Z5.e_2>) {
            val layerVisible = renderer.j_2
            var mapObject: Any? = null
            if (layerVisible) {
                if (features.containsKey(feature)) {
                    // Any object already drawn for this feature is passed to Z5.i.p before a new
                    // one is created.
                    Z5.i.p(features[feature])
                }
                val geometry = feature.c
                if (geometry != null) {
                    if (feature is Z5.e_2) {
                        // A feature counts as visible unless it has a visibility entry that parses
                        // to 0. Example: "0" gives false, "1" gives true, no entry gives true, and
                        // non-numeric text throws NumberFormatException.
                        val visible = !feature.b.containsKey("visibility") || Integer.parseInt(feature.a("visibility")) != 0
                        val styleMap = renderer.d
                        val defaultStyle = styleMap[null] as Z5.j?
                        val styleId = feature.a
                        // An unknown or missing style id falls back to the default style stored
                        // under the null key.
                        val style = if (styleMap[styleId] != null) styleMap[styleId] as Z5.j? else defaultStyle
                        mapObject = renderer.h(feature, feature.c, style, feature.e, visible)
                    } else {
                        mapObject = renderer.c(feature, geometry)
                    }
                }
            }
            // Features without geometry store null. Replacing the value of an existing HashMap key
            // is not a structural change, so doing it while iterating keys does not trigger
            // ConcurrentModificationException.
            features[feature] = mapObject
        }
        // Start the pending marker and ground overlay image downloads once
        if (!renderer.o) {
            renderer.o = true
            val iterator = renderer.m.iterator()
            while (iterator.hasNext()) {
                val url = iterator.next()
                // Each queued URL gets its own Z5.h_2 task: 0 for the m set and 1 for the h set
                // below. iterator.remove empties the set while it is being walked.
                Z5.h_2(renderer, url, 0).execute()
                iterator.remove()
            }
        }
        if (!renderer.n) {
            renderer.n = true
            val iterator = renderer.h.iterator()
            while (iterator.hasNext()) {
                val url = iterator.next()
                Z5.h_2(renderer, url, 1).execute()
                iterator.remove()
            }
        }
    }

    /**
     * ", USA" is removed wherever it appears in the prediction text. Example: "10 Main St,
     * Springfield, IL, USA" becomes "10 Main St, Springfield, IL".
     */
    override fun fillAddressFields(item: AutocompletePrediction, place: Place) {
        val fullText = item.getFullText(null).toString()
        val cleanAddress = fullText.replace(", USA", "", false)
        val fragment = target as AddressFragment
        fragment.addressField?.setDisplayedText(cleanAddress)
        // Street number and route each take the short name of the first address component whose
        // types include that tag. When no component matches, null is passed on to normalize.
        fragment.streetNumberField?.setText(AppUtils.normalize(place.addressComponents?.asList()?.firstOrNull { "street_number" in it.types }?.shortName))
        fragment.routeField?.setText(AppUtils.normalize(place.addressComponents?.asList()?.firstOrNull { "route" in it.types }?.shortName))
        fragment.zipField?.setText(AppUtils.extractPhone(place))
        fragment.cityField?.setText(AppUtils.extractRegion(place))
        fragment.stateField?.setText(AppUtils.extractPostalCode(place))
        val stateCode = AppUtils.extractStateCode(place)
        val name = AppUtils.extractRegion(place)
        val country = fragment.countryObj
        // The state value uses the fragment's country code, or "USA" when countryObj is null.
        fragment.stateValue = SCMState(stateCode, name, country?.countryCode ?: "USA")
    }

    override fun toString(): String {
        return if (kind == 11) {
            "ContentInfoCompat{$target}"
        } else super.toString()
    }

    /**
     * Copies the stream into the file through a 65536-byte buffer taken from the ArrayPool target
     * via c. The finally block returns the buffer via g even after a failure. The input stream is
     * never closed here.
     */
    override fun u(stream: Any?, file: File, options: Options): Boolean {
        val inputSource = stream as InputStream
        val byteProvider = target as ArrayPool
        val sizeBytes = byteProvider.c(ByteArray::class.java, 65536) as ByteArray

        var os: OutputStream? = null
        var completed = false

        try {
            os = FileOutputStream(file)

            var read: Int
            while (inputSource.read(sizeBytes).also { read = it } != -1) {
                os.write(sizeBytes, 0, read)
            }
            os.close()

            // true is returned only after every byte has been written and the first close has
            // succeeded.
            completed = true
        } catch (e: IOException) {
            // An IOException is logged only when the "StreamEncoder" tag is loggable at level 3,
            // and the method then returns false.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            if (os != null) {
                try { os.close() } catch (e: IOException) { }
            }
            byteProvider.g(sizeBytes)
        }
        return completed
    }

    override fun applyUpdates(list: ArrayList<Any?>) {
        when (kind) {
            9 -> {
                val fragment = target as ProfileNameFragment
                // The analytics message is sent with its {oldValuePlaceHolder} and
                // {newValuePlaceHolder} tokens as literal text before the name is saved.
                fragment.sendAnalytics("Username update successfully : Old username : {oldValuePlaceHolder}, New Username : {newValuePlaceHolder}", "Update Username")
                fragment.saveName()
            }
            10 -> (target as ResetPasswordFragment).submitPasswordReset()
            else -> {
                val fragment = target as PropertyFormFragment
                // Unmasked text from each field is normalised and copied to the listener. All four
                // copies are skipped when listener is null.
                fragment.listener?.phone = AppUtils.normalize(fragment.phoneField?.unmaskedText)
                fragment.listener?.email = AppUtils.normalize(fragment.emailField?.unmaskedText)
                fragment.listener?.description = AppUtils.normalize(fragment.descriptionField?.unmaskedText)
                fragment.listener?.name = AppUtils.normalize(fragment.nameField?.unmaskedText)

                fragment.selectedProperty?.let { selected ->
                    fragment.listener?.let { listener ->
                        val meters = ArrayList<PremiseMeter>()
                        // The selected property is rebuilt as JSON and parsed into the listener's
                        // serviceAddress. premiseId and premiseNumber both carry
                        // selected.premiseNumber.
                        val jsonObject = JSONObject()
                        jsonObject.put("serviceAddress", selected.toString())
                        jsonObject.put("address1", selected.address1)
                        jsonObject.put("address2", selected.address2)
                        var meterId = ""
                        jsonObject.put("accountType", "")
                        jsonObject.put("state", selected.state)
                        jsonObject.put("city", selected.city)
                        jsonObject.put("zipCode", selected.zipCode)
                        jsonObject.put("country", selected.country)
                        jsonObject.put("latitude", selected.latitude)
                        jsonObject.put("longitude", selected.longitude)
                        jsonObject.put("premiseId", selected.premiseNumber)
                        jsonObject.put("premiseNumber", selected.premiseNumber)
                        jsonObject.put("accountNumber", selected.serviceAccountNumber)
                        val item = meters.firstOrNull()
                        if (item != null) {
                            val meterNumber = item.meterNumber
                            if (meterNumber != null) {
                                meterId = meterNumber
                            }
                        }
                        jsonObject.put("meterNumber", meterId)
                        jsonObject.put("isPowerService", selected.isPowerService)
                        jsonObject.put("isGasService", selected.isGasService)
                        jsonObject.put("isLightingService", selected.isLightingService)
                        listener.serviceAddress = ApiParsers.parseServiceAddress(jsonObject)
                    }
                    fragment.listener?.customerNumber = AppUtils.normalize(selected.customerNumber)
                    fragment.listener?.serviceAccountNumber = AppUtils.normalize(selected.serviceAccountNumber)
                }
                // The modal is dismissed in this branch whether or not a property was selected.
                fragment.modalController?.dismissModal()
            }
        }
    }

    /**
     * Takes the TransportFactory from the Provider target and opens a transport named
     * "FIREBASE_APPQUALITY_SESSION" with "json" encoding and an EventTransformer(this, 16). It
     * then passes the event at default priority, together with B5.g_2(1), to the transport's a.
     */
    fun logSessionEvent(sessionEvent: Any) {
        val transportFactory = (target as Provider<*>).get() as TransportFactory
        val encoding = C2.c_2("json")
        val transformer = EventTransformer(this, 16)
        transportFactory.a("FIREBASE_APPQUALITY_SESSION", encoding, transformer)
            .a(C2.a_2(sessionEvent, Priority.DEFAULT, null), B5.g_2(1))
    }
}
