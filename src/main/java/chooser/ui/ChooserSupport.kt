package chooser.ui

/** OptionSelectionListener kind 1: the chosen extension amount type (T total, P past due). */
var app.payment.model.RequestExtensionData.value: String
    get() = amountType
    set(v) {
        amountType = v
    }

/** An option's id (optionId). */
fun com.pelnelio.scm.application.chooser.OptionItem.getId(): String = optionId()
