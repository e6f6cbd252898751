package app.messaging;

import android.os.Handler;
import android.os.Message;

import app.analytics2.FaqItemBinding;
import app.animation.TimeoutMessage;

/**
 * The timeout handler of FaqItemBinding's timed message queue (kind 2, FaqItemBinding mode 10):
 * a message whose timeout (what=0, scheduleMessage) fires while it is still the current or the
 * pending one is dismissed with reason 2.
 */
public final class HandlerCallback implements Handler.Callback {
    private final Object owner;
    private final int kind;

    public HandlerCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (kind != 2 || message.what != 0) {
            return false;
        }
        FaqItemBinding queue = (FaqItemBinding) owner;
        TimeoutMessage timeoutMessage = (TimeoutMessage) message.obj;
        synchronized (queue.lock) {
            if (queue.flag == timeoutMessage || queue.latch == timeoutMessage) {
                queue.dispatchNow(timeoutMessage, 2);
            }
        }
        return true;
    }
}
