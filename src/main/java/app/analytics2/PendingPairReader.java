/*
 * Reads the oldest entry of the message store's queue without removing it, then splits it at "!"
 * into a two-part callback value. Returns null if the queue is empty or the entry doesn't split
 * into exactly two parts.
 */
package app.analytics2;

import valrira.engine.DrawableBuilder;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.regex.Pattern;

public final class PendingPairReader {
    public static WeakReference instanceRef;
    public DrawableBuilder messageStore;

    public final synchronized UsernameUpdateCallback pollPair() {
        DrawableBuilder drawableBuilder = this.messageStore;
        String str;
        synchronized (drawableBuilder.extra) {
            str = (String) ((ArrayDeque) drawableBuilder.extra).peek();
        }
        Pattern pattern = UsernameUpdateCallback.pattern;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // The limit of -1 keeps trailing empty parts, so "a!" is accepted as ("a","") while
        // "a!b!c" is rejected.
        String[] split = str.split("!", -1);
        if (split.length != 2) {
            return null;
        }
        return new UsernameUpdateCallback(split[0], split[1]);
    }
}
