/*
 * A single dispatcher implements several callback interfaces. Its `target` holds a different
 * object per role, and `busy` has a different meaning in each method. Every method casts `target`
 * to the type it expects, so an instance must only receive calls matching how it was constructed:
 * a ContactUsFragment for submitContactUs, a MenuHolder for the menu callbacks, a StringBuilder
 * for appendValue, an InputValidator for matchesInput, a Handler for runOrPost, and a
 * NameEditHolder or CardBinding for onResult. Across these roles, `busy` acts as a
 * submit-versus-review switch, a re-entry guard, a first-item marker, a fallback answer, a vault
 * gate and a running flag.
 */
package payments

import app.delegate.MenuHolder
import analytics.AnalyticsEvent
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.widget.ActionMenuView
import androidx.fragment.app.FragmentManager
import app.request.ApiEndpoints
import api.OperationViewModel
import binding.CardBinding
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.message.model.SavedRequestDetailResponse
import app.attachment.ui.ContactUsFragment
import app.dispatch.TaskDispatcher
import formatting.ValueAppender
import formatting.ValueWriter
import json.JsonUtils
import listeners.ClickListener
import lists.ListUtils
import m.m_2
import m.w_2
import m.x_2
import app.callback2.j
import network.ApiClient
import org.json.JSONObject
import review.ReviewItem
import app.settings.ui.ReviewFragment
import tasks.MessageCallback
import tasks.Task2
import text.InputValidator
import app.util.FormDataUtils
import app.util.SessionManager
import text.StringUtils

/**
 * Only onResult reads `mode`; the other methods ignore it and depend purely on the type of
 * `target`.
 */
class RequestDispatcher : ClickListener, ValueAppender, PaymentCallback, x_2 {
    /**
     * In onResult, mode 0 treats target as a NameEditHolder and any other value treats it as a
     * CardBinding.
     */
    var mode: Int
    val target: Any?
    var busy: Boolean = false

    /**
     * This constructor leaves `busy` at false, which makes submitContactUs take the review path
     * and lets the first appendValue write a separator.
     */
    constructor(target: Any?, mode: Int) {
        this.mode = mode
        this.target = target
    }

    constructor(
        target: Any?,
        busy: Boolean,
        mode: Int
    ) {
        this.mode = mode
        this.target = target
        this.busy = busy
    }

    /**
     * Pairs a main-looper Handler with mode 3, the shape runOrPost needs: tasks it cannot run
     * inline are posted to that Handler and handled by its MessageCallback.
     */
    constructor() : this(
        Handler(Looper.getMainLooper(), MessageCallback(0)),
        3
    )

    constructor(
        validator: InputValidator,
        busy: Boolean
    ) : this(validator, 5) {
        this.busy = busy
    }

    /**
     * `busy` starts true so the first appendValue writes no leading ", ".
     */
    constructor(
        builder: StringBuilder
    ) : this(builder, 6) {
        this.busy = true
    }

    /**
     * Here `busy` chooses between sending the contact request (true) and showing the review screen
     * (false).
     */
    constructor(
        busy: Boolean,
        fragment: ContactUsFragment
    ) : this(fragment, 2) {
        this.busy = busy
    }

    fun isBusy(): Boolean {
        return busy
    }

    /**
     * With busy true, collects the form and session values into a map and sends it through
     * ApiClient. With busy false, builds a list of ReviewItems and opens ReviewFragment.
     */
    override fun submitContactUs(list: ArrayList<out Any>) {
        val target = this.target as ContactUsFragment
        if (busy) {
            val params = hashMapOf<String, Any?>()

            val accountNumberField = target.accountNumberField
            // The unmasked account number is passed with the template "########-##" before it goes
            // into the map.
            params["accountNumber"] = FormDataUtils.formatWithTemplate(
                StringUtils.safe(accountNumberField?.getUnmaskedText()),
                "########-##"
            )

            val topicOption = target.selectedOption
            params["topic"] = StringUtils.safe(topicOption?.topicName())

            val loginData = SessionManager.getLoginData()
            params["uuid"] = StringUtils.safe(loginData?.uuid)

            val isLoggedIn = SessionManager.isLoggedIn()
            // The first name comes from the login data when a user is logged in, otherwise from
            // the form field. lastName below is always taken from the login data.
            val firstNameField2 =
                (if (isLoggedIn) SessionManager.getLoginData()?.firstName else target.firstNameField?.getUnmaskedText())
            params["firstName"] = StringUtils.safe(firstNameField2)

            val lastNameData = SessionManager.getLoginData()
            params["lastName"] = StringUtils.safe(lastNameData?.lastName)

            val emailField = target.emailField
            params["emailAddress"] = StringUtils.safe(emailField?.getUnmaskedText())

            params["primaryPhone"] = StringUtils.safe(SessionManager.getUserId())

            params["serviceAddress"] = target.buildServiceAddress()

            val subjectField = target.subjectField
            params["subject"] = StringUtils.safe(subjectField?.getUnmaskedText())

            val commentField = target.commentField
            params["comment"] = StringUtils.safe(commentField?.getUnmaskedText())

            val selectedOptionForComment = target.selectedOption
            // messageCategory is only put into the map when the category code is non-empty;
            // otherwise the key is absent rather than blank.
            if (StringUtils.safe(selectedOptionForComment?.categoryCode()).length > 0) {
                val selectedOptionForMessageCategory = target.selectedOption
                params["messageCategory"] = StringUtils.safe(selectedOptionForMessageCategory?.categoryCode())
            }
            params["persona"] = 1
            val list2 = target.attachments
            params["isAttachment"] = !list2.isEmpty()

            // 0: no attachments, 1: at least one not yet uploaded, 2: all uploaded
            params["attachment"] = when {
                list2.isEmpty() -> 0
                // `any` stops at the first attachment not yet uploaded. For example, three
                // attachments with the second not uploaded give 1, and three uploaded attachments
                // give 2.
                list2.any { !it.isUploaded() } -> 1
                else -> 2
            }

            val savedRequest: SavedRequestDetailResponse? = target.savedRequest
            params["trackingId"] = StringUtils.safe(savedRequest?.getMessageId())

            // The custom attributes go into the map as a nested JSONObject, not as a string.
            val customAttributes = JSONObject()
            customAttributes.put("client", "1")
            customAttributes.put("createdBy", 2)
            params["customAttributes"] = customAttributes

            // The keyboard is hidden before the request is issued.
            target.hideKeyboard()

            val viewModel: OperationViewModel = target.contactUsViewModel().operationViewModel()
            // The request runs through the fragment's OperationViewModel with the connectMe
            // endpoint and the operation name, and the remaining optional arguments are null or
            // false.
            ApiClient.request(
                viewModel,
                ApiEndpoints.connectMe,
                "CREATE_CONNECT_ME_SAVE_REQUEST",
                params,
                null,
                null,
                false,
                null
            )
        } else {
            // Review path: items are added in a fixed order, and that order is the order in which
            // they are serialized below.
            val reviewItems = ArrayList<ReviewItem>()
            reviewItems.add(
                ReviewItem(
                    target.getString(2131956467),
                    target.formatResourceStrings(
                        2131953976,
                        2131953978
                    ),
                    StringUtils.safe(target.categoryField?.getUnmaskedText())
                )
            )
            reviewItems.add(
                ReviewItem(
                    target.getString(2131956411),
                    target.formatResourceStrings(
                        2131953860,
                        2131953862
                    ),
                    StringUtils.safe(target.firstNameField?.getUnmaskedText())
                )
            )
            reviewItems.add(
                ReviewItem(
                    target.getString(2131956255),
                    target.formatResourceStrings(
                        2131953830,
                        2131953832
                    ),
                    StringUtils.safe(target.accountNumberField?.getUnmaskedText())
                )
            )
            reviewItems.add(
                ReviewItem(
                    target.getString(2131956373),
                    target.formatResourceStrings(
                        2131953871,
                        2131953873
                    ),
                    StringUtils.safe(target.emailField?.getUnmaskedText())
                )
            )
            reviewItems.add(
                ReviewItem(
                    target.getString(2131956467),
                    target.formatResourceStrings(
                        2131953963,
                        2131953965
                    ),
                    StringUtils.safe(target.subjectField?.getUnmaskedText())
                )
            )
            reviewItems.add(
                ReviewItem(
                    target.getString(2131956457),
                    target.formatResourceStrings(
                        2131953857,
                        2131953859
                    ),
                    StringUtils.safe(target.commentField?.getUnmaskedText())
                )
            )
            reviewItems.add(
                ReviewItem(
                    target.getString(2131956399),
                    target.formatResourceStrings(
                        2131953865,
                        2131953867
                    ),
                    StringUtils.safe(target.phoneField?.getUnmaskedText())
                )
            )
            // The four address items are only added for logged-out users. A logged-in user's
            // review list has seven items before the attachment item.
            if (!SessionManager.isLoggedIn()) {
                reviewItems.add(
                    ReviewItem(
                        target.getString(2131956257),
                        target.formatResourceStrings(
                            2131953960,
                            2131953962
                        ),
                        StringUtils.safe(target.addressLine1Field?.getUnmaskedText())
                    )
                )
                reviewItems.add(
                    ReviewItem(
                        target.getString(2131956257),
                        target.formatResourceStrings(
                            2131953854,
                            2131953856
                        ),
                        StringUtils.safe(target.addressLine2Field?.getUnmaskedText())
                    )
                )
                reviewItems.add(
                    ReviewItem(
                        target.getString(2131956257),
                        target.formatResourceStrings(
                            2131953954,
                            2131953956
                        ),
                        StringUtils.safe(target.cityField?.getUnmaskedText())
                    )
                )
                reviewItems.add(
                    ReviewItem(
                        target.getString(2131956257),
                        target.formatResourceStrings(
                            2131953998,
                            2131954000
                        ),
                        StringUtils.safe(target.zipField?.getUnmaskedText())
                    )
                )
            }
            val attachmentList = target.attachments
            // Only the first attachment's label is shown, so with three attachments only the first
            // one's label appears. An empty list uses a fixed resource text instead.
            if (!attachmentList.isEmpty()) {
                reviewItems.add(
                    ReviewItem(
                        target.getString(2131956277),
                        target.formatResourceStrings(
                            2131953836,
                            2131953838
                        ),
                        StringUtils.safe(
                            (ListUtils.firstOrNull(attachmentList) as Attachment?)?.getAttachmentLabel())
                    )
                )
            } else {
                reviewItems.add(
                    ReviewItem(
                        target.getString(2131956277),
                        target.formatResourceStrings(
                            2131953836,
                            2131953838
                        ),
                        target.formatResourceStrings(
                            2131953922,
                            2131953924
                        )
                    )
                )
            }
            val reviewFragment = ReviewFragment()
            val bundle = Bundle()
            // The review items travel to ReviewFragment as one JSON string under this bundle key.
            bundle.putString(
                "com.pelnelio.scm.REVIEW_ITEMS",
                JsonUtils.toJson(reviewItems)
            )
            reviewFragment.arguments = bundle
            // The contact fragment itself is handed to the review fragment as updateId.
            reviewFragment.updateId = target
            val parentFragmentManager: FragmentManager = target.getParentFragmentManager()
            // The review screen replaces the current one in the parent fragment manager under the
            // tag "ContactUsReviewFragment".
            FormDataUtils.replaceFragment(
                parentFragmentManager,
                reviewFragment,
                "ContactUsReviewFragment",
                true,
                true
            )
        }
    }

    /**
     * `busy` guards against re-entry: a nested call made while the menu is closing returns at
     * once. The flag is cleared again at the end.
     */
    override fun a(menu: m_2?, allMenusAreClosing: Boolean) {
        if (busy) {
            return
        }
        busy = true
        val holder = target as MenuHolder
        // When no menu view exists, only the panel-closed notification below is sent.
        val menuView: ActionMenuView? = holder.decorToolbar.toolbar.menuView
        if (menuView != null) {
            val presenter: j? = menuView.K
            if (presenter != null) {
                presenter.c()
                val popup: w_2? = presenter.K
                // The popup's dismiss is only called when both popup checks pass.
                if (popup != null && popup.b()) {
                    popup.j.dismiss()
                }
            }
        }
        // The window callback is notified on every non-re-entrant call, whether or not a menu view
        // was found.
        holder.windowCallback.onPanelClosed(108, menu)
        busy = false
    }

    /**
     * A null result means failure: analytics records it and the error, or a failure notice, is
     * passed on. A non-null result carries a nonce that is either processed further or delivered
     * directly.
     */
    override fun onResult(
        paymentResult: PaymentResult?,
        error: Exception?
    ) {
        when (mode) {
            0 -> {
                val holder = this.target as NameEditHolder
                if (paymentResult != null) {
                    val binding = holder.binding as CardBinding
                    val context = (binding.client as BudgetBilling).context
                    // The vault flag is read from shared preferences and defaults to false when
                    // never stored.
                    val vaultEnabled = (PreferencesStore.getInstance(context).preferences as SharedPreferences)
                        .getBoolean("com.braintreepayments.api.Venmo.VAULT_VENMO_KEY", false)
                    val binding2 = holder.binding as CardBinding
                    // In mode 0, the nonce is only processed when both the vault preference and
                    // `busy` are true, with a TaskDispatcher(this, 28) as its callback. In any
                    // other case the failure event is posted and a warning is logged.
                    if (vaultEnabled && busy) {
                        val callback = TaskDispatcher(this, 28)
                        CardBinding.process(binding2, paymentResult.nonce, callback)
                    } else {
                        val client = binding2.client as BudgetBilling
                        val sessionId = binding2.sessionId as String
                        client.post(AnalyticsEvent(client, "pay-with-venmo.app-switch.failure", sessionId, 9))
                        Log.w("Braintree SDK", "Unable to deliver result to null listener")
                    }
                } else {
                    val binding = holder.binding as CardBinding
                    val client = binding.client as BudgetBilling
                    val sessionId = binding.sessionId as String
                    client.post(AnalyticsEvent(client, "pay-with-venmo.app-switch.failure", sessionId, 9))
                    CardBinding.notifyFailure()
                }
            }
            else -> {
                // For every mode other than 0, target is a CardBinding whose parent holds the
                // analytics client and whose callback receives the outcome.
                val binding = this.target as CardBinding
                if (paymentResult != null) {
                    val vaultEnabled =
                        (PreferencesStore.getInstance(binding.context as Context).preferences as SharedPreferences)
                            .getBoolean("com.braintreepayments.api.Venmo.VAULT_VENMO_KEY", false)
                    val callback = binding.callback as PaymentCallback
                    val parent = binding.parent as CardBinding
                    // The success event is sent in both branches. Vault plus busy routes the nonce
                    // through the parent's process call; otherwise the result goes straight to the
                    // callback with a null error.
                    if (vaultEnabled && busy) {
                        val client = parent.client as BudgetBilling
                        BudgetBilling.sendEvent(client, "pay-with-venmo.app-links.success")
                        CardBinding.process(parent, paymentResult.nonce, callback)
                    } else {
                        val client = parent.client as BudgetBilling
                        BudgetBilling.sendEvent(client, "pay-with-venmo.app-links.success")
                        callback.onResult(paymentResult, null)
                    }
                } else {
                    // On failure, a failure event is sent and the callback receives a null result
                    // together with the error.
                    val client = (binding.parent as CardBinding).client as BudgetBilling
                    BudgetBilling.sendEvent(client, "pay-with-venmo.app-links.failure")
                    (binding.callback as PaymentCallback).onResult(null, error)
                }
            }
        }
    }

    override fun onListChanged(list: ArrayList<out Any>) {
    }

    /**
     * Forwards the menu-opened notification to the window callback and always reports true.
     */
    override fun m(menu: m_2?): Boolean {
        val holder = target as MenuHolder
        holder.windowCallback.onMenuOpened(108, menu)
        return true
    }

    /**
     * `busy` marks the first value. For example, with busy true, appending 3, 5 and 7 produces "3,
     * 5, 7", because only the first call skips the separator and clears the flag.
     */
    override fun appendValue(
        writer: ValueWriter,
        value: Int
    ) {
        val first = busy
        val builder: StringBuilder = target as StringBuilder
        if (first) {
            busy = false
        } else {
            builder.append(", ")
        }
        builder.append(value)
    }

    fun matchesInput(
        index: Int,
        sequence: CharSequence?
    ): Boolean {
        // Rejects a null sequence, a negative index, or an index past the end. For length 4, index
        // 4 is allowed and index 5 throws.
        if (sequence == null || index < 0 || sequence.length - index < 0) {
            throw IllegalArgumentException()
        }
        // With no validator, the answer falls back to `busy`.
        val target = target as InputValidator?
        if (target == null) {
            return isBusy()
        }
        // A check result of 0 means a match and 1 means no match; any other result falls back to
        // `busy`.
        val result = target.check(index, sequence)
        if (result == 0) {
            return true
        }
        if (result != 1) {
            return isBusy()
        }
        return false
    }

    /**
     * Synchronized on this instance. A task runs inline only when nothing else is running and
     * `flag` is false, and `busy` is held true while it runs. A call made from inside the running
     * task re-enters the lock, sees busy true and posts instead.
     */
    @Synchronized
    fun runOrPost(
        task: Task2,
        flag: Boolean
    ) {
        if (!busy && !flag) {
            busy = true
            task.execute()
            busy = false
        } else {
            val running =
                (target as Handler).obtainMessage(
                    1,
                    task
                )
            // The task is posted as a message with what = 1 and the task as its object. It is
            // queued on the Handler's looper, which is the main looper for the no-argument
            // constructor.
            running.sendToTarget()
        }
    }
}
