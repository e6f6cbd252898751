package app.dispatch2

/** A library's name and version, as the app reports them (a component value). */
class DispatchRequest(val name: String, val version: String)
