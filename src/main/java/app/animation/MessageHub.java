package app.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The main-thread side of FaqItemBinding's timed message queue: what=0 shows the target's view,
 * what=1 hides it (arg1 the reason: 2 when it timed out).
 */
public final class MessageHub {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what != 0 && message.what != 1) {
            return false;
        }
        ((View) message.obj).setVisibility(message.what == 0 ? View.VISIBLE : View.GONE);
        return true;
    });

    private MessageHub() {
    }
}
