package app.recycler

/**
 * The holders' common base under the name that app.adapterdelegate's holder imports: the same
 * class as app.account.password.BaseViewHolder (the root view only); [T] names the root's type.
 */
@Suppress("UNUSED_TYPEALIAS_PARAMETER")
typealias BaseViewHolder<T> = app.account.password.BaseViewHolder
