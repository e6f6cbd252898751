package extras

/** The creation extras a view model is made with (androidx's CreationExtras). */
typealias ExtrasHolder = androidx.lifecycle.viewmodel.CreationExtras
