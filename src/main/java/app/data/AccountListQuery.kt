package app.data

import kotlin.coroutines.CoroutineContext

/** The account-list query (accounts.AccountListQuery) under the name the address form imports. */
object AccountListQuery {
    /** The context the stored accounts are read on. */
    val INSTANCE: CoroutineContext get() = accounts.AccountListQuery.instance
}
