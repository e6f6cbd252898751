package help

import app.base.BaseActivity

/**
 * A screen that lists FAQ entries and filters them as the user types (MultiTextWatcher kind 2 reads
 * [faqList] when the search text changes). No screen of this dump extends it yet.
 */
abstract class FaqActivity : BaseActivity() {
    /** The FAQ entries the screen shows. */
    abstract val faqList: List<Any>
}
