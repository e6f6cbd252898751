package billing

/** The billing screens' view model (app.billing.viewmodel.BillingViewModel). */
typealias BillingViewModel = app.billing.viewmodel.BillingViewModel

/** The actions of the billing and usage screens over [viewModel] (SwitchingProvider kinds 3 and 5). */
class BillingActions(val viewModel: Any?, val kind: Int)
