package app.viewmodel

/**
 * Extra values handed to a view model's initializer when it is made. The lifecycle library in use
 * passes a factory only the class asked for, so the factory hands over an empty set.
 */
class ViewModelExtras
