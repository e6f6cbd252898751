package app.animation;

import java.lang.ref.WeakReference;

/**
 * One message of FaqItemBinding's timed queue: its target (held weakly, so a collected target
 * drops the message), its timeout (-2 never, -1 short, 0 or less long, else milliseconds) and
 * whether its timeout is paused.
 */
public final class TimeoutMessage {
    public final WeakReference<MessageTarget> targetRef;
    public int timeout;
    public boolean cancelled;

    public TimeoutMessage(int timeout, MessageTarget target) {
        this.targetRef = new WeakReference<>(target);
        this.timeout = timeout;
    }
}
