/*
 * Builds menu data for navigation and billing. Permission checks and cached-feature checks decide
 * which NotificationType entries each list builder returns, and the entry text comes from
 * StringResolver. getBillingLinks calls getBillingActions again, so both read the same
 * FormDataUtils state at the moment of the call. createMenuTile turns a module id into a
 * TextDrawable in the toolbar style through moduleTitleIds, while getModuleTitle maps ids to
 * display strings without using that table. Each builder call creates a new list and reads the
 * permission state again, and findMenuItemById searches any list the builders return.
 */
package app.util

import com.pelnelio.scm.R

import android.graphics.Typeface
import android.util.TypedValue
import app.language.NotificationType
import app.parcel.ParcelUtils
import app.res.FontLoader
import app.util4.StringResolver
import app.ui.TextDrawable
import app.ui.TypefaceProvider
import com.pelnelio.scm.application.GlobalAccess
import app.util.AppUtils as ValidationUtils

object ModuleRegistry {

    /**
     * Maps each module id to a title string resource, and within this object only createMenuTile
     * reads it. Several ids share one resource, so CONTACT_SUPPORT, CONTACT_US and CONNECT_ME all
     * show nav_menu_connectMe. OTHER_ISSUES appears twice; mapOf keeps the last pair for a
     * repeated key, and since both pairs name the same resource, the map holds a single entry for
     * it.
     */
    val moduleTitleIds = mapOf(
        "HOME" to R.string.nav_menu_home,
        "NO_ACTIVE_ACCOUNTS" to R.string.nav_menu_home,
        "MENU" to R.string.nav_menu_header,
        "MY_ACCOUNT" to R.string.nav_menu_navigate_myAccount,
        "BILLING" to R.string.nav_menu_navigate_billing,
        "USAGE" to R.string.nav_menu_navigate_usage,
        "CONNECT_ME" to R.string.nav_menu_connectMe,
        "OUTAGE" to R.string.nav_menu_outage,
        "PRE_OUTAGE" to R.string.nav_menu_go_paperless,
        "NOTIFICATION" to R.string.nav_menu_notification,
        "SERVICES" to R.string.nav_menu_services,
        "SERVICES_OPTION" to R.string.nav_menu_services,
        "COMPARE" to R.string.nav_menu_compareToLastWeek,
        "EFFICIENCY" to R.string.nav_menu_navigate_billing,
        "FOOTPRINT" to R.string.nav_menu_footprint,
        "MY_PROFILE" to R.string.nav_menu_navigate_myProfile,
        "PAYMENT_METHODS" to R.string.nav_menu_paymentSetting,
        "INBOX" to R.string.nav_menu_notification,
        "NOTIFICATION_PREFF" to R.string.settings_notificationPreferences,
        "GUEST_USER" to R.string.nav_menu_GuestUser,
        "CONTACT_SUPPORT" to R.string.nav_menu_connectMe,
        "PRE_CONTACT_SUPPORT" to R.string.nav_menu_setting,
        "APP_SETTING" to R.string.nav_menu_navigate_setting,
        "START_SERVICE" to R.string.nav_menu_StartService,
        "NEW_CUSTOMER" to R.string.nav_menu_NewCustomer,
        "EXISTING_CUSTOMER_NO_ONLINE_ACCOUNT" to R.string.nav_menu_ExistingNoOnline,
        "EXISTING_CUSTOMER" to R.string.nav_menu_OldToNew,
        "STOP_SERVICE" to R.string.nav_menu_stop_service,
        "TRANSFER_SERVICE" to R.string.nav_menu_navigate_transferServices,
        "BILLING_PAYMENT_LOCATION" to R.string.nav_menu_navigate_paymentlocation,
        "CONTACT_US" to R.string.nav_menu_connectMe,
        "SERVICE_REQUEST_TRACKER" to R.string.nav_menu_header,
        "FEEDBACK" to R.string.nav_menu_header,
        "URL_CHATBOT" to R.string.nav_menu_StarSuprt,
        "PAY_BILL" to R.string.nav_menu_paymentSetting,
        "BILLING_PAYMENT_ARRANGEMENT" to R.string.nav_menu_navigate_paymentarrangement,
        "MENU_MY_ACCOUNT" to R.string.nav_menu_navigate_myProfile,
        "ACCOUNT_INFO" to R.string.nav_menu_navigate_myProfile,
        "PAY_NOW" to R.string.payment_bodyScheduleDateCopy,
        "PAY_BY_PHONE" to R.string.payment_payPhone,
        "PAY_BY_TEXT" to R.string.payment_PayByText,
        "AUTO_PAY" to R.string.payment_autopay,
        "PAY_IN_PERSON" to R.string.payment_PayInPerson,
        "FORGOT_PASSWORD" to R.string.action_forgotPassword,
        "FORGOT_USERNAME" to R.string.payment_PayInPerson,
        "OTHER_ISSUES" to R.string.payment_other,
        "WAYS_TO_SAVE" to R.string.sew_efficiency,
        "OTHER_ISSUES" to R.string.payment_other,
        "BILLING_EQUAL_PAYMENT_PLAN" to R.string.lbl_equal_payment
    )

    /**
     * Collects billing actions in a fixed order: auto pay, text to pay, equal payment plan, then
     * payment arrangement. The first two need only a permission. The last two first need their
     * feature key cached, so a permission alone is not enough. Example: with the AutoPay and
     * LevelPay permissions granted but Billing.BudgetMyBill not cached, the result holds only
     * BILLING_AUTO_PAY. When no check passes, the method returns an empty list, not null.
     */
    fun getBillingActions(): ArrayList<NotificationType> {
        val notificationTypes: ArrayList<NotificationType> = ArrayList<NotificationType>()

        if (FormDataUtils.hasPermission("Billing.Payment.ViewAutoPay")) {

            val notificationType = NotificationType(
                "BILLING_AUTO_PAY",
                R.string.payment_autopay,
                StringResolver.resolve(2131954518, 2131954519)
            )
            notificationTypes.add(notificationType)

        }

        // This check is independent of the auto-pay check above, so either entry can appear
        // without the other.
        if (FormDataUtils.hasPermission("Billing.Text2Pay.View")) {
            val notificationType = NotificationType(
                "BILLING_TEXT_TO_PAY",
                R.string.payment_PayByText,
                StringResolver.resolve(2131954592, 2131954593)
            )
            notificationTypes.add(notificationType)

        }

        if (FormDataUtils.containsCachedValue("Billing.BudgetMyBill")) {
            if (FormDataUtils.hasPermission("Billing.LevelPay.View")) {
                val notificationType = NotificationType(
                    "BILLING_EQUAL_PAYMENT_PLAN", R.string.lbl_equal_payment, StringResolver.resolve(
                        2131954522,
                        2131954523
                    )
                )
                notificationTypes.add(notificationType)
            }
        }


        // As with the equal payment plan, the cached feature key is checked before the modify
        // permission, and both must hold.
        if (FormDataUtils.containsCachedValue("Billing.PaymentExtension")) {
            if (FormDataUtils.hasPermission("Billing.PaymentExtension.Modify")) {
                val notificationType = NotificationType(
                    "BILLING_PAYMENT_ARRANGEMENT",
                    R.string.nav_menu_navigate_paymentarrangement,
                    StringResolver.resolve(
                        2131954572,
                        2131954573
                    )
                )
                notificationTypes.add(notificationType)
            }
        }
        return notificationTypes
    }

    /**
     * Builds billing links in the order utility bill, programs, history. Each entry passes title
     * by name, so the parameter between id and title keeps its default.
     */
    fun getBillingLinks(): ArrayList<NotificationType> {
        val notificationTypes: ArrayList<NotificationType> = ArrayList<NotificationType>()

        if (FormDataUtils.hasPermission("Billing.CurrentBill.View")) {
            val notificationType = NotificationType(
                "BILLING_UTILITY_BILL", title = StringResolver.resolve(
                    2131954534,
                    2131954535
                )
            )
            notificationTypes.add(notificationType)
        }

        // Programs appears only when getBillingActions would return at least one entry. That whole
        // list is rebuilt here just to read its size, so this link stays consistent with the
        // actions list for the same permission state.
        if (getBillingActions().size > 0) {
            val notificationType = NotificationType(
                "BILLING_PROGRAMS",
                title = StringResolver.resolve(2131954582, 2131954583)
            )
            notificationTypes.add(notificationType)
        }

        // History needs Billing.History cached plus at least one of the bill-history and
        // payment-history permissions.
        if (FormDataUtils.containsCachedValue("Billing.History")) {
            if (FormDataUtils.hasPermission("Billing.BillHistory.View")
                || FormDataUtils.hasPermission("Billing.PaymentHistory.View")
            ) {
                val notificationType = NotificationType(
                    "BILLING_HISTORY",
                    title = StringResolver.resolve(2131953384, 2131953385)
                )
                notificationTypes.add(notificationType)
            }
        }
        return notificationTypes
    }

    /**
     * PAYMENT_CENTER is added unconditionally, so the list is never empty and that entry always
     * comes first. Services, pre-outage, payment location, ways to save and contact us follow in
     * that order, each only when its feature key is present.
     */
    fun getPaymentMenuItems(): ArrayList<NotificationType> {
        val notificationTypes: ArrayList<NotificationType> = ArrayList<NotificationType>()

        val payNow = StringResolver.resolve(2131954285, 2131954286)
        val notificationType = NotificationType("PAYMENT_CENTER", R.string.nav_menu_paymentSetting, payNow)
        notificationTypes.add(notificationType)

        // Services is gated through ParcelUtils rather than FormDataUtils, as is Efficiency below.
        if (ParcelUtils.containsCachedName("Services")) {
            val services = StringResolver.resolve(2131954588, 2131954589)
            val nType = NotificationType("SERVICES_OPTION", title = services)
            notificationTypes.add(nType)
        }

        if (FormDataUtils.containsCachedValue("Outages")) {
            val preOutage = StringResolver.resolve(2131954274, 2131954276)
            val nType = NotificationType("PRE_OUTAGE", 2131956468, preOutage)
            notificationTypes.add(nType)
        }

        if (FormDataUtils.containsCachedValue("Billing.PaymentLocation")) {
            val connectMe = StringResolver.resolve(2131954287, 2131954289)
            val nType = NotificationType("BILLING_PAYMENT_LOCATION", title = connectMe)
            notificationTypes.add(nType)
        }

        if (ParcelUtils.containsCachedName("Efficiency")) {
            val sewEfficiency = StringResolver.resolve(
                2131953753,
                2131953754
            )

            val nType = NotificationType("WAYS_TO_SAVE", title = sewEfficiency)
            notificationTypes.add(nType)
        }

        if (FormDataUtils.containsCachedValue("ContactUs")) {

            val helpSupport = StringResolver.resolve(
                2131953492,
                2131953493
            )
            // CONTACT_US carries payment_payPhone as its second argument, while its title is the
            // resolved help-support text.
            val nType = NotificationType("CONTACT_US", R.string.payment_payPhone, helpSupport)
            notificationTypes.add(nType)
        }
        return notificationTypes
    }

    /**
     * Returns a TextDrawable with the module's title in the toolbar color, or null when moduleId
     * is null or is not a key of moduleTitleIds. The font loads before that check, so an unknown
     * id still pays for the load. The !! throws NullPointerException when FontLoader returns null.
     * The font is the FONT_RESOURCE_IDS value at 4, with open_sans used when that lookup yields
     * null.
     */
    fun createMenuTile(moduleId: String?): TextDrawable? {

        val typeface: Typeface = FontLoader.loadTypeface(
            GlobalAccess.getAppContext(),
            TypefaceProvider.FONT_RESOURCE_IDS[4] ?: R.font.open_sans
        )!!
        if (moduleTitleIds.containsKey(moduleId)) {

            val context = GlobalAccess.getAppContext()
            // The key check above guarantees a value here; the elvis only satisfies the nullable
            // return type of Map.get.
            val title = GlobalAccess.getAppContext().getString(moduleTitleIds[moduleId] ?: R.string.nav_menu_home)
            // Toolbar title color from the theme, -1 when the attribute is not a color
            val value = TypedValue()
            // With resolveRefs true, a reference is followed to its final value, so an attribute
            // set to a color resource still lands in the color type range checked next. When the
            // attribute is absent, the TypedValue keeps its default null type, which falls outside
            // that range.
            context.theme.resolveAttribute(R.attr.sew_toolBarTitle, value, true)
            val textColor = if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) value.data else -1
            val drawable = TextDrawable(
                context = context,
                text = title,
                typeface = typeface,
                color = textColor
            )
            return drawable
        }
        return null
    }

    /**
     * Scans the list in order and returns the first item whose id equals itemId, so with duplicate
     * ids the earliest item wins. It returns null for an empty list or no match. Each builder
     * above adds every id at most once.
     */
    fun findMenuItemById(itemId: String?, menuItemsMap: ArrayList<NotificationType>): NotificationType? {
        for (menuItem in menuItemsMap) {
            if (itemId == menuItem.id) {
                return menuItem
            }
        }
        return null
    }

    fun getModuleTitle(moduleID: String): String {
        // Maps a module id to its display title by exact, case-sensitive match, and returns an
        // empty string for any id not listed. Most titles come from StringResolver, so ids that
        // resolve the same pair share a title: CONTACT_SUPPORT, CONTACT_US, PRE_CONTACT_SUPPORT
        // and MESSAGE_NEW all give the same text. This table is separate from moduleTitleIds and
        // can disagree with it. For example, PRE_OUTAGE resolves the same pair as OUTAGE here,
        // while its tile uses nav_menu_go_paperless.
        return when (moduleID) {
            "FOOTPRINT" -> FormDataUtils.getResourceString(R.string.sew_tileFootPrintLabel)
            "SERVICES" -> StringResolver.resolve(2131954588, 2131954589)
            "PAY_BILL" -> FormDataUtils.getResourceString(R.string.payment_label)
            "AUTO_PAY" -> StringResolver.resolve(2131954906, 2131954907)
            "MESSAGE_STARRED" -> StringResolver.resolve(2131954685, 2131954687)
            "SERVICE_ACCOUNTS" -> StringResolver.resolve(2131954512, 2131954513)
            "TRANSFER_SERVICE" -> StringResolver.resolve(2131953705, 2131953706)
            "BILLING_QUERIES" -> {
                // Branches of this shape read one resource through FormDataUtils and fall back to
                // a fixed English label when ValidationUtils.isValid rejects the result, so the
                // branch never returns an empty title.
                val title = FormDataUtils.getResourceString(2131954343)
                if (ValidationUtils.isValid(title)) title else "Billing Question"
            }
            "OUTAGE" -> StringResolver.resolve(2131954568, 2131954569)
            "URL_CHATBOT" -> StringResolver.resolve(2131954526, 2131954527)
            "BILLING_HISTORY" -> StringResolver.resolve(2131953384, 2131953385)
            "MESSAGE_INBOX" -> StringResolver.resolve(2131954643, 2131954645)
            "APP_SETTING" -> StringResolver.resolve(2131954516, 2131954517)
            "MY_PROFILE" -> StringResolver.resolve(2131954580, 2131954581)
            "NOTIFICATION" -> StringResolver.resolve(2131954566, 2131954567)
            "GREEN_BUTTOON_DOWNLOAD" -> StringResolver.resolve(2131955751, 2131955752)
            "BILLING_PAYMENT_ARRANGEMENT" -> StringResolver.resolve(2131954572, 2131954573)
            "GUEST_USER" -> StringResolver.resolve(2131954544, 2131954545)
            "MESSAGE_TRASHED" -> StringResolver.resolve(2131954704, 2131954706)
            "BILLING_SET_BILL_ALERTS" -> {
                // Same fallback shape; "Set Bill Alerts" appears only when the resource text fails
                // isValid.
                val title = FormDataUtils.getResourceString(2131954456)
                if (ValidationUtils.isValid(title)) title else "Set Bill Alerts"
            }
            "PREF_QUIET_HOURS" -> StringResolver.resolve(2131952165, 2131952174)
            "START_SERVICE" -> StringResolver.resolve(2131953672, 2131953673)
            "USAGE_OVERVIEW" -> StringResolver.resolve(2131954599, 2131954600)
            "CONNECT_ME_SAVED_REQUEST" -> StringResolver.resolve(2131953931, 2131953933)
            "PAYMENT_ARRANGEMENT" -> StringResolver.resolve(2131952906, 2131952907)
            "PRE_CONTACT_SUPPORT" -> StringResolver.resolve(2131954530, 2131954533)
            "REBATE_PROGRAMS" -> StringResolver.resolve(2131954019, 2131954020)
            "BILLING_PAYMENT_LOCATION" -> StringResolver.resolve(2131954287, 2131954289)
            "ACCOUNT_INFO" -> StringResolver.resolve(2131954512, 2131954513)
            "PAYMENT_METHODS" -> StringResolver.resolve(2131954576, 2131954579)
            "DEMAND_RESPONSE" -> StringResolver.resolve(2131954001, 2131954002)
            "SERVICE_REQUEST_TRACKER" -> StringResolver.resolve(2131955488, 2131955489)
            "NEW_CUSTOMER" -> {
                // This branch names an R resource instead of a raw id but keeps the same literal
                // fallback.
                val title = FormDataUtils.getResourceString(R.string.nav_menu_server_NewCustomer)
                if (ValidationUtils.isValid(title)) title else "New Customer"
            }
            "MENU_MY_ACCOUNT" -> StringResolver.resolve(2131951774, 2131951938)
            "BILLING_PAPERLESS" -> StringResolver.resolve(2131954013, 2131954014)
            "WAYS_TO_SAVE" -> StringResolver.resolve(2131954033, 2131954034)
            "PAY_BY_TEXT" -> StringResolver.resolve(2131954932, 2131954933)
            "EDUCATION_TIPS" -> StringResolver.resolve(2131954003, 2131954004)
            "BILLING_PROGRAMS" -> StringResolver.resolve(2131953076, 2131953077)
            "EXISTING_CUSTOMER_NO_ONLINE_ACCOUNT" -> {
                // Same fallback shape as BILLING_QUERIES, applied to the
                // existing-customer-without-online-account title.
                val title = FormDataUtils.getResourceString(2131954381)
                if (ValidationUtils.isValid(title)) title else "Existing Customer No Online Account"
            }
            "MENU_SERVICE_ADDRESSES" -> StringResolver.resolve(2131954512, 2131954513)
            "SERVICE_SAVED_FORMS" -> StringResolver.resolve(2131955384, 2131955385)
            "PAY_BY_PHONE" -> StringResolver.resolve(2131954920, 2131954923)
            "BILLING_EQUAL_PAYMENT_PLAN" -> StringResolver.resolve(2131954522, 2131954523)
            "PAY_NOW" -> StringResolver.resolve(2131954942, 2131954945)
            "HOME" -> StringResolver.resolve(2131954550, 2131954551)
            "MENU" -> StringResolver.resolve(2131954560, 2131954561)
            "PRE_OUTAGE" -> StringResolver.resolve(2131954568, 2131954569)
            "PAY_IN_PERSON" -> StringResolver.resolve(2131954938, 2131954939)
            "INBOX" -> {
                // Unlike the other fallback branches, Inbox checks the StringResolver result
                // rather than a FormDataUtils resource string.
                val title = StringResolver.resolve(2131954643, 2131954645)
                if (ValidationUtils.isValid(title)) title else "Inbox"
            }
            "LEGAL" -> StringResolver.resolve(2131954556, 2131954557)
            "USAGE" -> StringResolver.resolve(2131954596, 2131954601)
            "FORGOT_USERNAME" -> StringResolver.resolve(2131954223, 2131954225)
            "EXISTING_CUSTOMER" -> {
                // Same fallback shape; "Existing Customer" is returned only when the resource text
                // fails isValid.
                val title = FormDataUtils.getResourceString(2131954380)
                if (ValidationUtils.isValid(title)) title else "Existing Customer"
            }
            "CONTACT_SUPPORT" -> StringResolver.resolve(2131954530, 2131954533)
            "BILLING_PAYMENT_LOCATION_DETAIL" -> StringResolver.resolve(2131953042, 2131953043)
            "WAYS_TO_SAVE_DETAIL" -> StringResolver.resolve(2131954035, 2131954036)
            "FEEDBACK" -> StringResolver.resolve(2131954542, 2131954543)
            "BILLING" -> StringResolver.resolve(2131954520, 2131954521)
            "USAGE_COMPARE" -> StringResolver.resolve(2131954597, 2131954598)
            "CONTACT_US" -> StringResolver.resolve(2131954530, 2131954533)
            "BILLING_UTILITY_BILL" -> StringResolver.resolve(2131954534, 2131954535)
            "SERVICES_OPTION" -> StringResolver.resolve(2131954588, 2131954589)
            "MESSAGE_SENT" -> StringResolver.resolve(2131954694, 2131954696)
            "STOP_SERVICE" -> StringResolver.resolve(2131953650, 2131953651)
            "CONNECT_ME_REQUEST_TRACKER" -> StringResolver.resolve(2131953983, 2131953985)
            "BILL_SUMMARY" -> StringResolver.resolve(2131952536, 2131952538)
            "NOTIFICATION_PREFF" -> StringResolver.resolve(2131954562, 2131954563)
            "MESSAGE_NEW" -> StringResolver.resolve(2131954530, 2131954533)
            "OTHER_ISSUES" -> StringResolver.resolve(2131954272, 2131954273)
            "EFFICIENCY" -> StringResolver.resolve(2131954033, 2131954034)
            "SAVING_TIPS" -> StringResolver.resolve(2131954025, 2131954026)
            "COMPARE" -> StringResolver.resolve(2131954528, 2131954529)
            "FORGOT_PASSWORD" -> StringResolver.resolve(2131954221, 2131954222)
            "BILLING_TEXT_TO_PAY" -> StringResolver.resolve(2131954592, 2131954593)
            "NO_ACTIVE_ACCOUNTS" -> StringResolver.resolve(2131954550, 2131954551)
            "BILLING_AUTO_PAY" -> StringResolver.resolve(2131954518, 2131954519)
            else -> {
                ""
            }
        }
    }
}
