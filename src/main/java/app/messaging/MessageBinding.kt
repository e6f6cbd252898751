package app.messaging

/** The demand response list's view holder (first: its CoordinatorLayout, the snackbar's parent). */
typealias MessageBinding = app.network.NetworkRequestHandler
