package app.animation;

import android.view.View;

/**
 * What a timed message of FaqItemBinding's queue (getMainThreadInstance) shows and dismisses: the
 * view, under id, that MessageHub's main-thread handler shows (what=0) and hides (what=1).
 */
public final class MessageTarget {
    public final View id;

    public MessageTarget(View id) {
        this.id = id;
    }
}
