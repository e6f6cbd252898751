package api

/** The request client a screen's view model sends its operations through. */
typealias OperationViewModel = net.ApiClient
