/*
 * Links a status callback to a task completion source. When status.z() holds, it takes the pending
 * result without waiting, converts it with the mapper and sets the task's result. Otherwise it
 * sets the task's exception built from the status. The result's h field marks it as taken.
 */
package signin;

import results.AddressParser;
import androidx.appcompat.app.ToolbarActionBar$$ExternalSyntheticThrowCCEIfNotNull0;

import app.util.helpers.ListUtils;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.TimeUnit;

public final class StatusResultCallback implements com.google.android.gms.common.api.k_2 {
    public final AddressParser pendingResult;
    public final TaskCompletionSource taskSource;
    public final ListUtils resultMapper;

    public StatusResultCallback(BasePendingResult pendingResult, TaskCompletionSource taskSource, ListUtils resultMapper) {
        this.pendingResult = pendingResult;
        this.taskSource = taskSource;
        this.resultMapper = resultMapper;
    }

    @Override
    public final void a(Status status) {
        if (status.z()) {
            AddressParser pending = this.pendingResult;
            TimeUnit unit = TimeUnit.MILLISECONDS;
            BasePendingResult result = (BasePendingResult) pending;
            Preconditions.checkState("Result has already been consumed.", !result.h);
            try {
                // A zero timeout means the await call does not wait.
                if (!result.c.await(0L, unit)) {
                    result.w(Status.y);
                }
            } catch (InterruptedException e) {
                result.w(Status.f);
            }
            Preconditions.checkState("Result is not ready.", result.x());
            com.google.android.gms.common.api.m_2 value;
            // The taken and ready checks are repeated under the lock on result.b. Reading the
            // value, clearing f and setting h all happen inside that lock, so the take and its
            // checks form one step.
            synchronized (result.b) {
                Preconditions.checkState("Result has already been consumed.", !result.h);
                Preconditions.checkState("Result is not ready.", result.x());
                value = result.f;
                result.f = null;
                result.h = true;
            }
            ToolbarActionBar$$ExternalSyntheticThrowCCEIfNotNull0.m(result.e.getAndSet(null));
            Preconditions.checkNotNull(value);
            taskSource.setResult(resultMapper.convert(value));
            return;
        }
        taskSource.setException(Preconditions.toException(status));
    }
}
