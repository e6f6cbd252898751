/*
 * Serves one of three kinds of RecyclerView row, fixed by the constructor that built the delegate:
 * an account choice in a dropdown, a form checkbox whose text can carry clickable links, or an
 * info text with links. The constructor sets type, host, extra and a lazily built module.
 * isForViewType matches rows by their data class, and onCreateViewHolder inflates the layout and
 * gives the holder the module. onBindViewHolder looks up the row's child views, stores them on the
 * module, then fills them from the row data. Binding throws when a required child view is missing.
 */
package app.module.adapter

import accountselector.AccountDropdownBottomSheet
import accountselector.DropdownStyle
import app.adapter.AdapterDelegate
import adapter.AdapterItem
import adapter.delegates.CheckboxDelegateModule
import adapter.delegates.CheckboxModuleData2
import adapter.delegates.CheckedChangeCallback
import adapter.delegates.DelegateModuleFactory
import adapter.delegates.DependentFieldCheckListener
import adapter.delegates.FormActionClickHandler
import adapter.delegates.InfoWithLinkModule
import adapter.delegates.SecondaryItemHolder
import adapter.delegates.ServiceLinkClickListener
import adapter.delegates.TabGroupViewHolder
import adapter.delegates.TagDataCheckListener
import adapter.delegates.ValueModuleData
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.base.ActionLambda
import app.attachment.ui.DelegatingHandler
import app.forms.ChipViewHolder
import app.lazy.LazyValue
import app.network.NetworkRequestHandler
import resources.ResourceUtils
import app.stopservice.ClickDispatcher
import app.ui.InfoLinkListener
import app.util.FormDataUtils
import app.util.setRippleBackground
import app.usage.overview.ActionClickListener
import app.util.AppUtils
import app.util.ResponseListener
import app.views.ViewFinder
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.application.widget.SCMTextView
import text.StringUtils
import app.util4.StringResolver
import com.pelnelio.scm.R

/**
 * Keeps no list of its own: items, positions and holders come from the caller on each call, and
 * per-row view references are written onto the module during binding.
 */
class ModuleAdapterDelegate : AdapterDelegate {
    // 0 = account selection, 1 = checkbox field, otherwise info text with links
    @JvmField
    val type: Int

    /**
     * Cast per type at bind time: DelegatingHandler for type 0 and Fragment otherwise. A mismatch
     * throws ClassCastException.
     */
    @JvmField
    val host: Any

    /**
     * Holds the DropdownStyle for type 0, null for type 1 and the ResponseListener for type 2.
     * Binding casts it to CheckedChangeCallback? for type 1 and to InfoLinkListener for type 2.
     */
    @JvmField
    val extra: Any?

    @JvmField
    val moduleProvider: LazyValue<*>

    /**
     * Inflates a per-type layout without attaching it, so the RecyclerView adds it itself, and
     * pairs it with the module from moduleProvider cast to the class that type needs. Type 2 and
     * any other value fall into the info-with-link branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        when (type) {
            0 -> {
                val module = moduleProvider.value as AccountSelectionModule
                val inflater = LayoutInflater.from(parent.getContext())
                return AccountSelectionViewHolder(inflater.inflate(2131558431, parent, false), module)
            }
            1 -> {
                val module = moduleProvider.value as CheckboxDelegateModule
                val inflater = LayoutInflater.from(parent.getContext())
                return TabGroupViewHolder(inflater.inflate(2131558503, parent, false), module)
            }
            else -> {
                val module = moduleProvider.value as InfoWithLinkModule
                val inflater = LayoutInflater.from(parent.getContext())
                return SecondaryItemHolder(inflater.inflate(2131558509, parent, false), module)
            }
        }
    }

    /**
     * Decides only by the runtime class of the item at position, and an index outside items
     * throws. Example: for type 1, a CheckboxModuleData2 at position 3 gives true and an
     * AccountSelectionModuleData there gives false.
     */
    override fun isForViewType(position: Int, items: ArrayList<*>): Boolean {
        return when (type) {
            0 -> items[position] is AccountSelectionModuleData
            1 -> items[position] is CheckboxModuleData2
            else -> items[position] is ValueModuleData
        }
    }

    /**
     * Each branch follows one pattern. It looks up every required child by id in a fixed order,
     * storing the id in missingId before each lookup. Only when all views are found does it fill
     * them and return. The first null lookup skips all later ones and falls through to the throw,
     * so the message always names the first absent view. The holder must come from this delegate's
     * own onCreateViewHolder, or the cast at the top of the branch fails.
     */
    override fun onBindViewHolder(
        items: ArrayList<*>, position: Int,
        holder: RecyclerView.ViewHolder, payloads: List<*>
    ) {
        when (type) {
            0 -> {
                holder as AccountSelectionViewHolder
                val data = items[position] as AccountSelectionModuleData
                val callback = host as DelegatingHandler
                val dropdownStyle = extra as DropdownStyle
                val itemView: View = holder.itemView
                val module = holder.module
                // id of the view that is looked up next, reported if it is missing
                var missingId = 2131362125
                val chip = ViewFinder.findChildViewById(itemView, 2131362125) as AppCompatCheckBox?
                if (chip != null) {
                    // The row root must be a ConstraintLayout. It becomes the owner of the chip
                    // holder and the target of the ripple background.
                    val parent = itemView as ConstraintLayout
                    missingId = 2131363269
                    val pp = ViewFinder.findChildViewById(itemView, 2131363269) as SCMRadioButton?
                    if (pp != null) {
                        missingId = 2131363368
                        val v = ViewFinder.findChildViewById(itemView, 2131363368) as RelativeLayout?
                        if (v != null) {
                            missingId = 2131363927
                            val accountLabel = ViewFinder.findChildViewById(itemView, 2131363927) as SCMTextView?
                            if (accountLabel != null) {
                                missingId = 2131363928
                                val accountNumber = ViewFinder.findChildViewById(itemView, 2131363928) as SCMTextView?
                                if (accountNumber != null) {
                                    missingId = 2131363939
                                    val nickname = ViewFinder.findChildViewById(itemView, 2131363939) as SCMTextView?
                                    if (nickname != null) {
                                        // A new ChipViewHolder is made on every bind and replaces
                                        // the module's chipHolder, so the module refers to the row
                                        // bound most recently.
                                        val binding = ChipViewHolder(0)
                                        binding.owner = parent
                                        module.chipHolder = binding
                                        val context = itemView.getContext()
                                        val colorAttr = TypedValue()
                                        // Resolves a theme attribute for the background. If it
                                        // does not resolve to a color int, white is used instead.
                                        context.getTheme().resolveAttribute(2130969800, colorAttr, true)
                                        val bgColor = if ((colorAttr.type >= TypedValue.TYPE_FIRST_COLOR_INT && colorAttr.type <= TypedValue.TYPE_LAST_COLOR_INT)) colorAttr.data else Color.WHITE
                                        parent.setRippleBackground(bgColor, strokeColorEnabled = false)
                                        // The row data must carry an account; a null account
                                        // throws here.
                                        val account = data.data!!
                                        val nickNameText = account.getAccountNickName()
                                        var nickNameText2: String? = nickNameText
                                        // A nickname for which AppUtils.hasText is false counts as
                                        // absent, so the nickname view is hidden rather than
                                        // showing it.
                                        if (!AppUtils.hasText(nickNameText)) {
                                            nickNameText2 = null
                                        }
                                        var nicknameAssigned = false
                                        if (nickNameText2 != null) {
                                            nickname.setText(nickNameText2)
                                            AppUtils.show(nickname)
                                            nicknameAssigned = true
                                        }
                                        if (!nicknameAssigned) AppUtils.hide(nickname)
                                        // callback.target must be an AccountDropdownBottomSheet.
                                        // Its selectedAccount decides which row is marked.
                                        val dropDownSheet = callback.target as AccountDropdownBottomSheet
                                        val selectedAccount = dropDownSheet.selectedAccount
                                        // Rows match by service account number. With no selected
                                        // account the right side is null, so the row is checked
                                        // only if its own number is null too.
                                        val checked =
                                            account.getServiceAccountNumber() == (if (selectedAccount != null) selectedAccount.getServiceAccountNumber() else null)
                                        // The radio button and the chip get the same value, so
                                        // they never disagree for a row.
                                        pp.setChecked(checked)
                                        chip.setChecked(checked)
                                        accountLabel.setText(account.toString())
                                        // The default account gets a resolved string in
                                        // parentheses, but only in the
                                        // DASHBOARD_MODULE_ACCOUNT_BOTTOMSHEET style. Example:
                                        // number 1234 then reads as 1234 followed by that string
                                        // in parentheses; other styles show the bare number.
                                        accountNumber.setText(if (account.getDefaultAccount() && dropdownStyle == DropdownStyle.DASHBOARD_MODULE_ACCOUNT_BOTTOMSHEET)
                                            account.getServiceAccountNumber() + " (" + StringResolver.resolve(2131953268, 2131953269) + ")"
                                        else account.getServiceAccountNumber())
                                        // Marks the row root as selected by the same number
                                        // comparison as the checked state, reaching it through the
                                        // chipHolder set above.
                                        val holder1 = module.chipHolder
                                        val cPS = dropDownSheet.selectedAccount
                                        (holder1!!.owner as ConstraintLayout).setSelected(account.getServiceAccountNumber() == (if (cPS != null) cPS.getServiceAccountNumber() else null))
                                        // A new listener carrying this row's data is set on every
                                        // bind, so a recycled view reports the row it now shows.
                                        itemView.setOnClickListener(ClickDispatcher(23, callback, data))
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when a lookup above returned null. getResourceName turns missingId
                // into a readable resource name for the message.
                throw NullPointerException("Missing required view with ID: " + itemView.getResources().getResourceName(missingId))
            }
            1 -> {
                holder as TabGroupViewHolder
                val data = items[position] as CheckboxModuleData2
                val itemView: View = holder.itemView
                val module = holder.module
                // host must be a Fragment here. It is handed to each link's click handler below.
                val hostFragment = host as Fragment
                // id of the view that is looked up next, reported if it is missing
                var missingId = 2131362123
                val checkbox = ViewFinder.findChildViewById(itemView, 2131362123) as SCMCheckBox?
                if (checkbox != null) {
                    missingId = 2131362559
                    val ivInfo = ViewFinder.findChildViewById(itemView, 2131362559) as IconTextView?
                    if (ivInfo != null) {
                        missingId = 2131362930
                        val llCheckbox = ViewFinder.findChildViewById(itemView, 2131362930) as LinearLayout?
                        if (llCheckbox != null) {
                            missingId = 2131363778
                            val tvLinkText = ViewFinder.findChildViewById(itemView, 2131363778) as SCMTextView?
                            if (tvLinkText != null) {
                                missingId = 2131364028
                                val tvDisclaimerLabel = ViewFinder.findChildViewById(itemView, 2131364028) as SCMTextView?
                                if (tvDisclaimerLabel != null) {
                                    val parent = itemView as LinearLayout
                                    // The found views are bundled into a NetworkRequestHandler and
                                    // stored on the module, replacing the bundle from any earlier
                                    // bind. Below, binding.first is used as the checkbox and
                                    // binding.third as the link text.
                                    module.paymentProvider = NetworkRequestHandler(checkbox, ivInfo, tvLinkText, tvDisclaimerLabel)
                                    // Replacing the listener before setChecked means the state
                                    // change for the new row does not reach a
                                    // DependentFieldCheckListener left over from an earlier row.
                                    // It is replaced again further down.
                                    checkbox.setOnCheckedChangeListener(TagDataCheckListener(0))
                                    val formData = data.formData
                                    val formField = formData.currentValue()
                                    val binding = module.paymentProvider!!
                                    val checkBox = binding.first
                                    // The tag is set before the checked state changes, so it
                                    // already points at this row's form data when the change
                                    // happens.
                                    checkBox.setTag(formData)
                                    // Checked only when the current value equals "1", ignoring
                                    // case. Any other value, such as "true" or an empty string,
                                    // leaves the box unchecked.
                                    checkBox.setChecked(formField.value.equals("1", true))
                                    val spanned = Html.fromHtml(formData.html, Html.FROM_HTML_MODE_LEGACY)
                                    val linkText = binding.third
                                    linkText.setText(spanned)
                                    // The checkbox shows no text itself; the label is drawn by the
                                    // link text view next to it.
                                    checkBox.setText("")
                                    checkBox.setTag(formData)
                                    // The disclaimer is shown when the data has one and hidden
                                    // otherwise.
                                    if (AppUtils.hasText(formData.disclaimer)) {
                                        val disclaimerLabel = binding.txtDisclaimerTitle
                                        AppUtils.show(disclaimerLabel)
                                        disclaimerLabel.setText(formData.disclaimer)
                                    } else {
                                        AppUtils.hide(binding.txtDisclaimerTitle)
                                    }
                                    val infoIcon = binding.icInfo
                                    // The info icon shows only when showInfo is set and infoText
                                    // has text. Otherwise it is hidden and no click listener is
                                    // set on it in this bind.
                                    if (formData.showInfo && AppUtils.hasText(formData.infoText)) {
                                        AppUtils.show(infoIcon)
                                        infoIcon.setOnClickListener(ActionClickListener(data, 21))
                                    } else {
                                        AppUtils.hide(infoIcon)
                                    }
                                    // Only the email and text notification types count as
                                    // notification fields. Each maps to a field id for the
                                    // checked-change listener, and every other type gets an empty
                                    // id.
                                    val isNotification = formData.notificationType == "emailNotification" || formData.notificationType == "textNotification"
                                    val fieldId: String
                                    fieldId = when (formData.notificationType) {
                                        "emailNotification" -> "primaryEmail"
                                        "textNotification" -> "primaryPhone"
                                        else -> ""
                                    }
                                    var updatedHtml = formData.html
                                    // With no configured links, the anchors inside the HTML become
                                    // clickable through LinkMovementMethod. With links, spans are
                                    // attached per pattern instead.
                                    if (formData.links.isEmpty()) {
                                        linkText.setMovementMethod(LinkMovementMethod.getInstance())
                                        linkText.setLinksClickable(true)
                                    } else {
                                        // external links get a "#index" placeholder that is later replaced by the link icon
                                        for ((index, field) in formData.links.withIndex()) {
                                            // Placeholders are numbered by position in links, so
                                            // each is distinct: the third link gets "#2".
                                            val uniqueRegex = "#$index"
                                            // Only external links are rewritten with
                                            // StringUtils.formatLink. Other types replace the
                                            // pattern with itself, which leaves the text as it
                                            // was.
                                            val replacement = if (field.type == "externalLink") {
                                                StringUtils.formatLink(field.pattern, uniqueRegex)
                                            } else {
                                                field.pattern
                                            }
                                            // The pattern is matched as literal text.
                                            updatedHtml = updatedHtml.replace(field.pattern, replacement)
                                        }
                                        // Replaces the spanned text set above with the rewritten
                                        // HTML, rendered the same way.
                                        linkText.setText(Html.fromHtml(updatedHtml, Html.FROM_HTML_MODE_LEGACY))
                                        // Second pass, run once the text is final. Each pattern
                                        // gets a clickable span located in the rendered plain
                                        // text, with one handler per link that holds the module,
                                        // fragment, link and views.
                                        for ((index, field) in formData.links.withIndex()) {
                                            val uniqueRegex = "#$index"
                                            val clickHandler = FormActionClickHandler(module, hostFragment, field, binding)
                                            FormDataUtils.setClickableSpan(
                                                linkText, linkText.getText().toString(), field.pattern, clickHandler
                                            )
                                            // For external links, the drawable is sized to its
                                            // intrinsic width and height before it is passed on. A
                                            // drawable that fails to load is passed as null.
                                            if (field.type == "externalLink") {
                                                val stringLink = linkText.getText().toString()
                                                val externalLinkImage: Drawable? = AppUtils.loadDrawable(linkText.getContext(), 2131231065)
                                                if (externalLinkImage != null) externalLinkImage.setBounds(
                                                    0, 0,
                                                    externalLinkImage.getIntrinsicWidth(),
                                                    externalLinkImage.getIntrinsicHeight()
                                                )
                                                com.bumptech.glide.d_2.n(linkText, stringLink, uniqueRegex, externalLinkImage, clickHandler)
                                            }
                                        }
                                    }

                                    // extra is null when the delegate was built from a Fragment
                                    // alone, so this listener may be null.
                                    val listener = extra as CheckedChangeCallback?
                                    checkBox.setOnCheckedChangeListener(
                                        DependentFieldCheckListener(
                                            formData,
                                            data,
                                            isNotification,
                                            fieldId,
                                            binding,
                                            listener
                                        )
                                    )
                                    // Read-only form data disables both the checkbox and the link
                                    // text.
                                    checkBox.setEnabled(!formData.isReadOnly)
                                    linkText.setEnabled(!formData.isReadOnly)
                                    // The text color is reset from the theme on every bind, so a
                                    // red highlight from a recycled row does not carry over. White
                                    // is used if the attribute is not a color.
                                    val label = module.paymentProvider!!.third
                                    val resolvedAttr = TypedValue()
                                    label.getContext().getTheme().resolveAttribute(2130969815, resolvedAttr, true)
                                    val textColor = if (resolvedAttr.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) resolvedAttr.data else Color.WHITE
                                    label.setTextColor(textColor)

                                    // Only the exact value "info1" turns the text red; the
                                    // comparison is case-sensitive.
                                    if (formData.highlight == "info1") {
                                        label.setTextColor(Color.RED)
                                    }

                                    return
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + itemView.getResources().getResourceName(missingId))
            }
            else -> {
                holder as SecondaryItemHolder
                val data = items[position] as ValueModuleData
                val module = holder.module
                val hostFragment = host as Fragment
                val itemView: View = holder.itemView
                // id of the view that is looked up next, reported if it is missing
                var missingId = 2131362724
                // The first two ids are checked only for presence, so a layout without them fails
                // the bind even though this branch never fills them.
                if (ViewFinder.findChildViewById(itemView, 2131362724) as IconTextView? != null) {
                    missingId = 2131362921
                    if (ViewFinder.findChildViewById(itemView, 2131362921) as LinearLayout? != null) {
                        missingId = 2131363027
                        val plainContainer = ViewFinder.findChildViewById(itemView, 2131363027) as LinearLayout?
                        if (plainContainer != null) {
                            missingId = 2131363029
                            val highlightContainer = ViewFinder.findChildViewById(itemView, 2131363029) as ConstraintLayout?
                            if (highlightContainer != null) {
                                missingId = 2131363763
                                val highlightText = ViewFinder.findChildViewById(itemView, 2131363763) as SCMTextView?
                                if (highlightText != null) {
                                    missingId = 2131364086
                                    val plainText = ViewFinder.findChildViewById(itemView, 2131364086) as SCMTextView?
                                    if (plainText != null) {
                                        // The row root must be a ConstraintLayout; the cast throws
                                        // otherwise.
                                        itemView as ConstraintLayout
                                        // The module gets the host fragment and the link listener
                                        // on every bind. extra must implement InfoLinkListener, so
                                        // the ResponseListener given to the constructor has to be
                                        // one as well.
                                        module.fragment = hostFragment
                                        module.linkListener = extra as InfoLinkListener
                                        val formData = data.formData
                                        // Every case-sensitive occurrence of a resolved string is
                                        // removed from the HTML before it is rendered.
                                        plainText.setText(Html.fromHtml(formData.html.replace(StringResolver.resolve(2131953394, 2131953395), "", false), Html.FROM_HTML_MODE_LEGACY))
                                        // "ctr1" shows the text inside a bordered box instead of the plain container
                                        if (formData.displayType.equals("ctr1")) {
                                            AppUtils.hide(plainContainer)
                                            AppUtils.show(highlightContainer)
                                            val context = plainContainer.getContext()
                                            val borderAttr = TypedValue()
                                            context.getTheme().resolveAttribute(2130969286, borderAttr, true)
                                            val borderColor = if ((borderAttr.type >= TypedValue.TYPE_FIRST_COLOR_INT && borderAttr.type <= TypedValue.TYPE_LAST_COLOR_INT)) borderAttr.data else Color.WHITE
                                            // The border uses a theme color, with white when the
                                            // attribute is not a color, and its corners use the
                                            // card corner radius dimension.
                                            highlightContainer.setRippleBackground(strokeColor = borderColor, cornerRadius = ResourceUtils.getDimension(R.dimen.card_corner_radius).toInt())
                                            // The highlighted text gets the same stripped HTML.
                                            // The plain text set above stays filled but hidden.
                                            highlightText.setText(Html.fromHtml(formData.html.replace(StringResolver.resolve(2131953394, 2131953395), "", false), Html.FROM_HTML_MODE_LEGACY))
                                        } else {
                                            AppUtils.show(plainContainer)
                                            AppUtils.hide(highlightContainer)
                                        }
                                        // Up to three resolved phrases become clickable spans.
                                        // Each phrase is searched for in the raw HTML, while its
                                        // span is placed using the rendered text, on whichever
                                        // text view is visible. The first search ignores case and
                                        // the other two are case-sensitive.
                                        val firstLink = StringResolver.resolve(2131953693, 2131953694)
                                        if (formData.html.contains(firstLink, true)) {
                                            FormDataUtils.setClickableSpan(
                                                if (formData.displayType.equals("ctr1")) highlightText else plainText,
                                                Html.fromHtml(formData.html, Html.FROM_HTML_MODE_LEGACY).toString(), firstLink,
                                                { ActionLambda(8, module, firstLink).invoke(it) }
                                            )
                                        }
                                        val secondLink = StringResolver.resolve(2131953707, 2131953708)
                                        if (formData.html.contains(secondLink, false)) {
                                            FormDataUtils.setClickableSpan(
                                                if (formData.displayType.equals("ctr1")) highlightText else plainText,
                                                Html.fromHtml(formData.html, Html.FROM_HTML_MODE_LEGACY).toString(), secondLink,
                                                ServiceLinkClickListener.transferServiceLink
                                            )
                                        }
                                        val thirdLink = StringResolver.resolve(2131953392, 2131953393)
                                        if (formData.html.contains(thirdLink, false)) {
                                            FormDataUtils.setClickableSpan(
                                                if (!formData.displayType.equals("ctr1")) plainText else highlightText,
                                                Html.fromHtml(formData.html, Html.FROM_HTML_MODE_LEGACY).toString(), thirdLink,
                                                ServiceLinkClickListener.startServiceLink
                                            )
                                        }
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + itemView.getResources().getResourceName(missingId))
            }
        }
    }

    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        when (type) {
            // The cast fails if the holder did not come from this delegate's type.
            0 -> (viewHolder as AccountSelectionViewHolder).module
            1 -> (viewHolder as TabGroupViewHolder).module
            else -> (viewHolder as SecondaryItemHolder).module
        }
    }

    /**
     * Builds the type 1 checkbox delegate. extra stays null, so no checked-change callback is
     * passed on.
     */
    constructor(fragment: Fragment) : super() {
        type = 1
        host = fragment
        extra = null
        moduleProvider = LazyValue(DelegateModuleFactory.CHECKBOX)
    }

    /**
     * Builds the type 0 account delegate. The dropdown style decides whether the default account
     * shows its suffix.
     */
    constructor(callback: DelegatingHandler, dropdownStyle: DropdownStyle) : super() {
        type = 0
        host = callback
        extra = dropdownStyle
        moduleProvider = LazyValue(ModuleFactory.ACCOUNT_SELECTION)
    }

    /**
     * Builds the type 2 info delegate. The listener is kept as extra and must also implement
     * InfoLinkListener, or binding fails.
     */
    constructor(fragment: Fragment, reissueDetailsResponseListener: ResponseListener) : super() {
        type = 2
        host = fragment
        extra = reissueDetailsResponseListener
        moduleProvider = LazyValue(DelegateModuleFactory.INFO_WITH_LINK)
    }
}
