package viewmodels

/** The dashboard's data view model (its banner and module requests). */
typealias AccountViewModel = app.billing.viewmodel.BillingViewModel
