package app.stopservice

/**
 * The start service screen as its form handlers know it (DynamicFormHandler, MeterSelectionHandler,
 * AddressAutocompleteHandler take it as their host).
 */
typealias AddressVerificationPresenter = StartServiceFragment
