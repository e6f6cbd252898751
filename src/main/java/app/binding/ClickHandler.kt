package app.binding

/**
 * Holds the screen that built a list row or action, so that the row's own listeners reach back to
 * it: [target] is that screen, [kind] tells the owners' uses apart (29: AccountFragment's account
 * rows, whose ServiceAddressClickListener opens an account or makes it the default; 30:
 * SCMDatabase's outage DAO, getOutageDao, whose target is the database).
 */
class ClickHandler<T>(@JvmField val target: T, @JvmField val kind: Int)
