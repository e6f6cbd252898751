package api.request

/** The arguments of the status sheets (net.DialogBuilder), under the package the FAQ screens import. */
typealias DialogBuilder = net.DialogBuilder
