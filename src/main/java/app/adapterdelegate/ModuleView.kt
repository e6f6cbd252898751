package app.adapterdelegate

/**
 * The payment-location row module under the name that ModuleFactory and ModuleViewHolder of this
 * package use: the same class as app.modules.ModuleItem (their copies in app.modules build it).
 */
typealias ModuleView = app.modules.ModuleItem
