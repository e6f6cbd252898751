package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pelnelio.scm.R;

/**
 * Views of the messaging screen (MessagingActivity): a module activity whose message screens fill
 * the container (activity_app_module).
 */
public final class ActivityMessagingBinding {
    public final CoordinatorLayout root;

    private ActivityMessagingBinding(CoordinatorLayout root) {
        this.root = root;
    }

    public static ActivityMessagingBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_app_module, null, false);
        return new ActivityMessagingBinding((CoordinatorLayout) view);
    }
}
