package app.billing.home

/**
 * Module of an image list module (ImageListModuleData) of the billing home list; its view holder only carries it.
 */
class ListModule
