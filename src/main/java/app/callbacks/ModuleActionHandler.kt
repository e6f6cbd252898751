package app.callbacks

import contactus.FaqModulesFragment

/**
 * The FAQ modules screen's lazily made action handler (DispatchLambda's default kind): it holds
 * the screen and the kind it was made for; the screen reads nothing else of it.
 */
class ModuleActionHandler(val fragment: FaqModulesFragment, val kind: Int)
