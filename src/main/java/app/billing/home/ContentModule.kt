package app.billing.home

/**
 * Module of a text module (TextModuleData) of the billing home list; its view holder only carries it.
 */
class ContentModule
