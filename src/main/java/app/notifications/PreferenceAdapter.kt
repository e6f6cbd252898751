/*
 * Feeds a RecyclerView from a list of VerificationInputItem in one of two row styles, fixed when
 * the adapter is built. itemType 0 shows each item as a read-only title and value with a menu
 * icon. itemType 1 shows an editable row with a checkbox and an add/remove icon.
 * onCreateViewHolder inflates and checks the layout for the style, and onBindViewHolder fills it
 * from items[pos], picking labels, input type and mask by mode. The list is stored by reference
 * and not copied, so callers that change it must notify the adapter themselves.
 */
package app.notifications

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.FieldValidator
import app.compat.ColorResolver
import app.dashboard.ui.TaskDispatcher
import app.databinding.EnrollmentBinding
import faq.FaqItemBinding
import app.font.FormField
import app.alert.model.VerificationInputItem
import app.util4.StringResolver
import app.util.TextChangedWatcher
import app.util.ViewUtils
import app.views.ViewFinder
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText

class  PreferenceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 0 selects the title/value rows and 1 selects the editable rows. Only the constructors set
     * it, and both onCreateViewHolder and onBindViewHolder branch on it, so they always agree on
     * the holder class.
     */
    val itemType: Int
    /**
     * Typed Any? because the two styles cast it differently: to PreferenceCallback for itemType 0
     * and to PreferenceListener for itemType 1. The itemType-1 constructor never sets it, so it
     * stays null there and the cast passes null on.
     */
    var listener: Any? = null
    val mode: Int
    /**
     * Upper bound on rows. The Boolean constructor gives 1 for true and Int.MAX_VALUE for false,
     * and the itemType-1 constructor pins it to 1.
     */
    val maxItems: Int
    val items: ArrayList<VerificationInputItem>

    // For ConstraintViewHolder
    constructor(
        items: ArrayList<VerificationInputItem>,
        mode: Int,
        maxItems: Int,
        listener: PreferenceCallback?
    ) : super() {
        // In this style onBindViewHolder casts listener to PreferenceCallback, so another type
        // passed in would fail there.
        this.itemType = 0
        this.items = items
        this.mode = mode
        this.maxItems = maxItems
        this.listener = listener
    }

    /** The list of the selected channel tab; [singleContact] keeps it to one contact a channel. */
    constructor(
        items: ArrayList<VerificationInputItem>,
        mode: Int,
        singleContact: Boolean,
        listener: PreferenceCallback?
    ) : this(items, mode, if (singleContact) 1 else Int.MAX_VALUE, listener)

    // For LinearViewHolder
    constructor(
        mode: Int,
        items: ArrayList<VerificationInputItem>,
    ) : super() {
        this.itemType = 1
        this.items = items
        this.mode = mode
        // Because this is 1, isLimitGreaterThanOne is false in this style, so the add/remove icon
        // is always hidden.
        this.maxItems = 1
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(
        workerViewHolder: RecyclerView.ViewHolder,
        pos: Int,
    ) {
        when (itemType) {
            0 -> {
                val constraintViewHolder = workerViewHolder as ConstraintViewHolder
                val workerForPosition = items[pos]
                val faqItemBinding = constraintViewHolder.binding
                val titleTextView = faqItemBinding.tvTitle as SCMTextView
                // Modes 1 and 2 share the same label pair, and any mode outside 1 to 4 leaves the
                // title empty.
                val s = when (mode) {
                    1 -> StringResolver.getLabel(2131952148, 2131952149)
                    2 -> StringResolver.getLabel(2131952148, 2131952149)
                    3 -> StringResolver.getLabel(2131952231, 2131952232)
                    4 -> StringResolver.getLabel(2131952088, 2131952092)
                    else -> ""
                }
                titleTextView.text = s
                (faqItemBinding.tvDescription as SCMTextView).apply {
                    // Mode 4 shows the stored value as it is, while every other mode passes it
                    // through ViewUtils.formatDisplayValue first.
                    if (mode == 4){
                        text = workerForPosition.currentValue
                    }else{
                        text = ViewUtils.formatDisplayValue(workerForPosition.currentValue)
                    }
                }
                (faqItemBinding.ivMenue as IconTextView).let { factoryListImageActionHandler ->
                    factoryListImageActionHandler.setOnClickListener(
                        PreferenceMenuClickListener(
                            listener as PreferenceCallback?,
                            workerForPosition,
                            faqItemBinding,
                            mode
                        )
                    )
                }
            }
            else ->{

                val linearViewHolder: LinearViewHolder = workerViewHolder as LinearViewHolder
                val verificationInputItem = items[pos]
                val preferenceListener = listener as PreferenceListener?

                val isLastInListAndIsLessThanMax = (pos == 0 && items.size < maxItems)
                val notLastInList = (pos != 0)
                val isLimitGreaterThanOne = (maxItems > 1)
                val numberOfInputs = items.size

                val itemBinding: EnrollmentBinding = linearViewHolder.viewBinding

                val editText = itemBinding.eltInput as ExSCMEditText
                // Row views are recycled, so the FormField built for an EditText is cached in a
                // view tag and reused. A new one is made only the first time that view is bound.
                linearViewHolder.formField = editText.getTag(R.id.scmedittext_focus_tag) as? FormField

                if (linearViewHolder.formField == null) {
                    val context = linearViewHolder.itemView.context
                    val inputView = itemBinding.eltInput as ExSCMEditText
                    val formField = FormField(context, inputView)
                    linearViewHolder.formField = formField
                    inputView.setTag(R.id.scmedittext_focus_tag, formField)
                }

                val checkBox = itemBinding.checkBox as SCMCheckBox
                // Cleared before isChecked is restored below, so restoring the box for this item
                // cannot fire a listener left over from the item this view showed before.
                checkBox.setOnCheckedChangeListener(null)

                linearViewHolder.formField?.apply {

                    // Wipes state left by the previous item before this item's hint, text,
                    // validators and watcher are applied.
                    this.reset()

                    // Mode 1 uses input type 2, modes 2 to 4 use 6 and any other mode uses 8; the
                    // second argument is always 1.
                    this.setInputType(
                            when (mode) {
                            1 -> 2
                            2, 3, 4 -> 6
                            else -> 8
                        },1
                    )
                    // Modes 2 to 4 get a ten-digit grouped mask, and other modes get an empty one.
                    this.setMask(
                        if (mode == 2 || mode == 3 || mode == 4) "(###) ###-####" else ""
                    )

                    this.setHint(verificationInputItem.hint)
                    val inputText = verificationInputItem.currentValue
                    this.setText(inputText)

                    // Added after setText, so the watcher created here does not see the value
                    // restored above.
                    addWatcher(TextChangedWatcher(
                                verificationInputItem, this, 1)
                    )

                    val validationData = verificationInputItem.buildFieldItems()
                    this.setValidators(validationData)

                    // Only items with filesEnabled are run through a FieldValidator during
                    // binding, with its callback set to a TaskDispatcher for this item.
                    if (verificationInputItem.filesEnabled) {
                        val validator = FieldValidator(linearViewHolder.itemView.context)
                        val fieldViews = arrayListOf(this.fieldValidation)
                        validator.callback = TaskDispatcher(verificationInputItem, 2)
                        validator.validate(fieldViews)
                    }

                    // A count of exactly 2 uses the default text color. Otherwise the theme's hint
                    // color attribute is resolved, with -1 used when the theme does not define it.
                    if (verificationInputItem.count == 2) {
                        this.labelView.setTextColor(ColorResolver.getColor(linearViewHolder.itemView.context, R.color.editTextDefaultFontColor))
                    }else{
                        val theme = linearViewHolder.itemView.context.theme
                        val value = TypedValue()
                        this.labelView.setTextColor(if (theme.resolveAttribute(R.attr.sclControlHintTextColor, value, true)) value.data else -1)
                    }

                    checkBox.isChecked = verificationInputItem.required

                }

                val actionIcon = itemBinding.icAddRemove as IconTextView

                // With maxItems 3 and 2 items, pos 0 gets the first icon text and pos 1 gets the
                // second. Once there are 3 items, pos 0 falls to else and still gets the first, so
                // row 0 always shows the first text.
                when {
                    isLastInListAndIsLessThanMax -> actionIcon.setText(2131956268)
                    notLastInList -> actionIcon.setText(2131956419)
                    else -> actionIcon.setText(2131956268)
                }

                if (isLimitGreaterThanOne) {
                    ViewUtils.show(actionIcon)
                } else {
                    ViewUtils.hide(actionIcon)
                }

                // The listener receives the flags and counts as they stood at bind time, so it
                // sees later changes to items only after a rebind.
                actionIcon.setOnClickListener(
                    PreferenceItemClickListener(
                        isLastInListAndIsLessThanMax,
                        preferenceListener,
                        this.mode,
                        notLastInList,
                        verificationInputItem,
                        numberOfInputs,
                        maxItems
                    )
                )

                // Attached last, after isChecked was restored, so setting the initial state does
                // not reach PreferenceCheckedListener.
                checkBox.setOnCheckedChangeListener(PreferenceCheckedListener(preferenceListener, linearViewHolder, this.mode))

            }
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        i:Int,
    ): RecyclerView.ViewHolder {
        // Each branch inflates with attachToRoot false, because RecyclerView attaches the view
        // itself. It then looks up every required child and throws a NullPointerException naming
        // any resource that is missing.
        return when (itemType) {
            0 -> {
                val root = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_faq, viewGroup, false)
                val menuIcon = ViewFinder.findChildViewById(root, R.id.ivMenue) as IconTextView?
                if (menuIcon == null) {
                    throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.ivMenue)))
                }
                // faqBottomLine is only checked for presence and is not passed into the binding.
                if (ViewFinder.findChildViewById(root, R.id.faqBottomLine) == null) {
                    throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.faqBottomLine)))
                }
                val valueText = ViewFinder.findChildViewById(root, R.id.tvDescription) as SCMTextView?
                if (valueText == null) {
                    throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.tvDescription)))
                }
                val titleText = ViewFinder.findChildViewById(root, R.id.tvTitle) as SCMTextView?
                if (titleText == null) {
                    throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.tvTitle)))
                }
                val layout = root as ConstraintLayout
                val faqItemBinding = FaqItemBinding(layout, menuIcon, valueText, titleText)
                ConstraintViewHolder(faqItemBinding)
            }
            else ->{
                val root = LayoutInflater.from(viewGroup.context).inflate(R.layout.row_contact, viewGroup, false)
                val checkBox = ViewFinder.findChildViewById(root, R.id.checkBox) as SCMCheckBox?
                if (checkBox == null) {
                    throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.checkBox)))
                }
                val inputField = ViewFinder.findChildViewById(root, R.id.eltInput) as ExSCMEditText?
                if (inputField == null) {
                    throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.eltInput)))
                }
                val actionButton = ViewFinder.findChildViewById(root, R.id.icAddRemove) as IconTextView?
                if (actionButton == null) {
                    throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.icAddRemove)))
                }

                LinearViewHolder(EnrollmentBinding(root as LinearLayout, checkBox, inputField, actionButton, 19))
            }
        }
    }

}
