package app.forms

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import app.account2.CustomerAccount
import app.base.BaseFragment
import app.font.FormField
import app.model2.UserSession
import app.notificationpref.NotificationPreferenceViewModel
import app.util.SessionManager
import app.util.helpers.ListUtils
import billing.payment.CurrentBillFragment
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.request.BaseRequestOptions
import androidx.lifecycle.ViewModelProvider

/*
 * The names ChipViewHolder's callbacks call on Glide, the current bill tab, the session and the
 * form fields, mapped onto what those classes hold.
 */

/** Glide's request calls in the decompiled names: l = as(type), I = load(uri), b = apply(options), J = transition, F = into. */
internal fun RequestManager.l(type: Class<Drawable>): RequestBuilder<Drawable> = `as`(type)
internal fun RequestBuilder<Drawable>.I(uri: Uri?): RequestBuilder<Drawable> = load(uri)
internal fun RequestBuilder<Drawable>.b(options: BaseRequestOptions<*>): RequestBuilder<Drawable> = apply(options)
internal fun RequestBuilder<Drawable>.J(options: TransitionOptions<*, in Drawable>): RequestBuilder<Drawable> = transition(options)
internal fun RequestBuilder<Drawable>.F(view: ImageView) = into(view)

/**
 * The request of an android.resource image: Glide's load(Uri) already applies the resource's theme
 * and signature to such a URI, so the request stays as it is.
 */
internal fun RequestBuilder<Drawable>.C(request: RequestBuilder<Drawable>): RequestBuilder<Drawable> = request

/** The screen's module host (the getter form). */
internal fun BaseFragment.getFragmentCommListener() = fragmentCommListener

/** The arguments of the contact-us screen opened on category [category]. */
internal fun ListUtils.Companion.buildArguments(category: Int): Bundle = createCategoryBundle(category)

/** The signed-in user's session, and its access token. */
internal fun SessionManager.getSessionData(): UserSession? = getLoginData()
internal val UserSession.token: String get() = SessionManager.getTokenInfo()?.accessToken.orEmpty()

/** The notification preference view model the current bill tab shares with its activity. */
internal val CurrentBillFragment.notificationViewModelLazy: Lazy<NotificationPreferenceViewModel>
    get() = lazy { ViewModelProvider(requireActivity())[NotificationPreferenceViewModel::class.java] }

/** The account number at the utility (the service account number). */
internal fun CustomerAccount.getUtilityAccountNumber(): String = serviceAccountNumber

/** Loads the account's notification preferences for the signed-in user (the token authorises the session). */
internal fun NotificationPreferenceViewModel.loadPreference(accountNumber: String, token: String) =
    loadPreferences(accountNumber, SessionManager.getUserId())

/** Shows [text] (a styled prediction text) in the field. */
internal fun FormField.setSpannedValue(text: CharSequence?) = setDisplayedText(text?.toString())

/** Shows [value] in the field. */
internal fun FormField.setFieldValue(value: String?) = setDisplayedText(value)
