/*
 * Shows every character as '*' while keeping the source's length, so masked text matches the
 * original's extent.
 */
package app.ui

class MaskedCharSequence(val mSource: CharSequence) : CharSequence {

    override fun get(index: Int): Char {
        return '*'
    }

    override val length: Int
        get() = mSource.length

    override fun subSequence(start: Int, end: Int): CharSequence {
        return mSource.subSequence(start, end)
    }
}
