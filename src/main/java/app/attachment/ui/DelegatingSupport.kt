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
