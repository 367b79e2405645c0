/*
 * Builds view models by finding the registered initializer whose class equals the requested one
 * and calling it with an empty ViewModelExtras.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Makes each view model class with the initializer registered for it.
 */
class ViewModelFactory(vararg initializers: ViewModelInitializer<*>) : ViewModelProvider.Factory {
    private val initializers = initializers

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        for (entry in initializers) {
            // Exact equality, not assignability: the first matching entry wins, and a subclass of
            // a registered class reaches the exception.
            if (entry.clazz == modelClass) {
                @Suppress("UNCHECKED_CAST")
                return entry.initializer(ViewModelExtras()) as T
            }
        }
        throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }
}
