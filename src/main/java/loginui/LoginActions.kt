package loginui

import login.LoginViewModel

/** The log-in screen's actions over [viewModel]. */
class LoginActions(val viewModel: LoginViewModel, val kind: Int)
