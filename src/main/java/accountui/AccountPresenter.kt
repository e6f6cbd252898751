package accountui

import account.AccountRepository

/** Presents the account screens' data from [repository] (SwitchingProvider kind 1). */
class AccountPresenter(val repository: AccountRepository)
