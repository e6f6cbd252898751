package app.attachment.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.base.BaseFragment
import app.util.UiHelper
import app.util.helpers.ControllerFactory
import com.pelnelio.scm.module.common.view.CommonActivity
import org.xmlpull.v1.XmlPullParser

// The static and member forms DelegatingHandler's branches call.

/** A KML Placemark read from [parser] (the KML layer's reader). */
fun BaseFragment.Companion.parsePlacemark(parser: XmlPullParser): Z5.e_2 = Z5.KmlParsing.parsePlacemark(parser)

/** A KML GroundOverlay read from [parser]. */
fun BaseFragment.Companion.parseGroundOverlay(parser: XmlPullParser): Z5.KmlGroundOverlay = Z5.KmlParsing.parseGroundOverlay(parser)

/** The intent of the support screens' activity (CommonActivity) showing module [moduleId] with [extras]. */
fun BaseFragment.Companion.createIntent(context: Context, moduleId: String, extras: Bundle?): Intent =
    CommonActivity.getLaunchIntent(context, moduleId, extras)

/** The host that opens modules for this screen (its activity), if it does. */
fun BaseFragment.getFragmentCommListener() = fragmentCommListener

/** Opens [url] (a host with or without its scheme) in the in-app browser under [title]. */
fun ControllerFactory.Companion.openLink(context: Context, url: String, title: String) =
    openWebPage(context, if (url.startsWith("http")) url else "https://$url", title)

/** The login screen, in the argument order the deep-link screen calls it (the default-argument mask first). */
fun UiHelper.navigateToLoginDefault(@Suppress("UNUSED_PARAMETER") mask: Int, activity: Activity, fromSkip: Boolean) =
    navigateToLoginDefault(activity, fromSkip)

/** The arguments of the contact-us form opened on page [categoryType] (read back as its CATEGORY_TYPE). */
fun app.util.helpers.ListUtils.Companion.createBundle(categoryType: Int): Bundle =
    Bundle().apply { putInt("CATEGORY_TYPE", categoryType) }

/** Shows the change-password sheet under [tag] (DialogFragment.show under its scrambled name). */
fun password.ui.ChangePasswordFragment.e0(manager: androidx.fragment.app.FragmentManager, tag: String) = show(manager, tag)

/** The account's contact number (its primary phone), as the profile's phone editor is filled from it. */
val app.account2.CustomerAccount.contactNumber: String get() = primaryPhoneNumber

/** Whether the notification preferences were opened straight from a link (the IS_DIRECT_REDIRECTION argument). */
val app.notifications.NotificationPreferencesFragment.isDirectRedirection: Boolean
    get() = arguments?.getBoolean("com.pelnelio.scm.IS_DIRECT_REDIRECTION", false) ?: false

/** The preference categories' loader of the screen (its view model's GET_PREFERENCE_CATEGORIES). */
class PreferenceCategoriesLoader(private val fragment: app.notifications.NotificationPreferencesFragment) {
    fun loadPreferenceCategories() = fragment.loadPreferenceCategories()
}

val app.notifications.NotificationPreferencesFragment.preferenceViewModel: Lazy<PreferenceCategoriesLoader>
    get() = lazyOf(PreferenceCategoriesLoader(this))

/**
 * The profile field editor's cancel (kind 10, passed to FieldEditDialogBuilder.show as its action
 * listener): the cancelled edit of [field] is logged like the editor's opening.
 */
@Suppress("UNUSED_PARAMETER")
fun BrowserBinding(kind: Int, field: app.model.FormField, fragment: app.account.password.DashboardFragment): accountselector.ActionListener =
    accountselector.ActionListener { fragment.trackEvent("Cancelled editing ${field.label} in My Profile", "Edit ${field.label}", 1) }
