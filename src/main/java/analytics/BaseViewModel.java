package analytics;

import androidx.lifecycle.F_2;
import androidx.lifecycle.ViewModel;

/**
 * Abstract base for view models; subclasses inherit the constructor's side effect below.
 */
public abstract class BaseViewModel extends ViewModel {

    public BaseViewModel() {
        // the instance is created and not kept
        new F_2();
    }
}
