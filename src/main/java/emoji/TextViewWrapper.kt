package emoji

import android.widget.TextView

/** Holds the text view whose text an emoji helper processes. */
class TextViewWrapper(val textView: TextView)
