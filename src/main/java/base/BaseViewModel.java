package base;

import androidx.lifecycle.ViewModel;

/**
 * The base of the app's view models; each keeps its page's data across configuration changes
 * and lets go of its requests in {@code onCleared()}.
 */
public abstract class BaseViewModel extends ViewModel {
}
