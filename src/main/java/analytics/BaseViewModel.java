package analytics;

import androidx.lifecycle.F_2;
import androidx.lifecycle.Z_2;

/**
 * Abstract base for view models; subclasses inherit the constructor's side effect below.
 */
public abstract class BaseViewModel extends Z_2 {

    public BaseViewModel() {
        // the instance is created and not kept
        new F_2();
    }
}
