package api.request

/** The connect-me request paths (app.request.ApiEndpoints), under the package the form's observer imports. */
typealias ApiEndpoints = app.request.ApiEndpoints
