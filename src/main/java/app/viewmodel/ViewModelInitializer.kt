package app.viewmodel

import androidx.lifecycle.ViewModel

/**
 * How one view model class is made: the factory calls initializer for a request of clazz.
 */
class ViewModelInitializer<T : ViewModel>(
    val clazz: Class<T>,
    val initializer: (extras: ViewModelExtras) -> T
)
