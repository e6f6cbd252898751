package app.billing.module

import app.binding2.TitleBinding2

/**
 * Module of an option row of the "you may also" card (factory index 10, ItemViewHolder): the
 * binding of the option's name, set on each bind.
 */
class PasswordValidationListener {
    var binding: TitleBinding2? = null
}
