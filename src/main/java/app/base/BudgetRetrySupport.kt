package app.base

import app.payment.model.BudgetBillingPresenter
import app.util5.SelectedAccountHolder

/** The account whose budget billing the retried UPDATE_EPP request is for: the selected account's service account number. */
internal val BudgetBillingPresenter.eppData: String
    get() = SelectedAccountHolder.selectedAccount?.getServiceAccountNumber() ?: ""
