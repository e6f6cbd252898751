package app.registration.delegates

import app.base.BaseFragment

/*
 * The row modules of the payment plan rows (ModuleFactory): like module.items' row modules, a
 * fragment shared by the rows of one kind and held by the row's holder.
 */

/** ModuleFactory index 0: the plan details rows (PlanDetailsViewHolder). */
class PlanDetailsModule : BaseFragment()

/** ModuleFactory's other index: the installment rows (InstallmentViewHolder). */
class InstallmentModule : BaseFragment()
