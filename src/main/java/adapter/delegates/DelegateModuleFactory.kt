package adapter.delegates

import account.model.AccountInfo2

/** The modules of the checkbox-with-links and info-with-link rows are one class. */
typealias CheckboxDelegateModule = AccountInfo2
typealias InfoWithLinkModule = AccountInfo2

/** The dependent-field lookup a checkbox row gets (the form that holds the field it names). */
typealias CheckedChangeCallback = FieldLookup

/** Makes a new module for each of those row delegates. */
object DelegateModuleFactory {
    @JvmField
    val CHECKBOX: () -> AccountInfo2 = { AccountInfo2() }

    @JvmField
    val INFO_WITH_LINK: () -> AccountInfo2 = { AccountInfo2() }
}
