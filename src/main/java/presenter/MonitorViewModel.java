package presenter;

import androidx.lifecycle.ViewModel;

/**
 * The live view's view model.
 */
public class MonitorViewModel extends ViewModel {
}
