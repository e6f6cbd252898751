package app.stopservice

import android.text.Editable
import android.text.TextWatcher

/**
 * Narrows the request tracker's list as the search field changes: the filter runs off the UI
 * thread (TrackRequestFilter) and posts the rows back. [AutoCompleteWatcher] ignores case,
 * [SearchFieldWatcher] matches it.
 */
open class TicketFilterWatcher(private val fragment: TicketListFragment, private val type: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        Thread(TrackRequestFilter(s?.toString(), fragment, type)).start()
    }
}

class AutoCompleteWatcher(fragment: TicketListFragment) : TicketFilterWatcher(fragment, 0)

class SearchFieldWatcher(fragment: TicketListFragment) : TicketFilterWatcher(fragment, 1)

/**
 * Narrows the contact-us request list as its search field ([SearchTextWatcher], normalized match)
 * or its category field ([CategoryTextWatcher], exact match) changes: OptionFilterTask off the UI
 * thread.
 */
open class ContactUsFilterWatcher(private val owner: ContactUsFragment, private val type: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        Thread(OptionFilterTask(s?.toString(), owner, type)).start()
    }
}

class SearchTextWatcher(owner: ContactUsFragment) : ContactUsFilterWatcher(owner, 0)

class CategoryTextWatcher(owner: ContactUsFragment) : ContactUsFilterWatcher(owner, 1)
