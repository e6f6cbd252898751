package app.billing.home

/**
 * Module of an item module of the billing home list; its view holder only carries it.
 */
class ItemModule
