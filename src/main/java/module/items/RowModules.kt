package module.items

import app.base.BaseFragment

/*
 * The row modules of module.items' list delegates: like AddressFormModule, each is a fragment
 * shared by the rows of one delegate (lazily made, or by ModuleFactory kinds 0-4), whose
 * onDestroy runs when a row is recycled.
 */

/** The module of the address detail rows (AddressDetailDelegate, ModuleFactory kind 0). */
class IndexPayload : BaseFragment()

typealias AddressDetailModule = IndexPayload

/** ModuleFactory kind 1. */
class MeterModule : BaseFragment()

/** ModuleFactory kind 2 (VerifiedAddressHolderA). */
class BudgetBilling : BaseFragment()

/** ModuleFactory kind 3. */
class UsageModule : BaseFragment()

/** ModuleFactory's other kinds. */
class SummaryModule : BaseFragment()

/** The module of the linked account rows (LinkAccountHolder). */
class BottomSheetDialogHolder : BaseFragment()

/** The module of the switch account rows (AddressDetailHolder). */
class SwitchAccountItemModule : BaseFragment()
