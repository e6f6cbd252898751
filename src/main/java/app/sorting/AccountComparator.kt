package app.sorting

import app.account2.CustomerAccount

/**
 * Orders the service account list; kind 1 puts the selected account first and keeps the other
 * accounts in the order the server sent them (the sort is stable).
 */
class AccountComparator(private val kind: Int) : Comparator<CustomerAccount> {

    override fun compare(a: CustomerAccount, b: CustomerAccount): Int = when (kind) {
        1 -> b.isSelected.compareTo(a.isSelected)
        else -> 0
    }
}
