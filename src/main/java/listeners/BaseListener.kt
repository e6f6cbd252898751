package listeners

/** A screen's host that the registration form may report to (RegistrationFragment.onAttach looks for it). */
interface BaseListener
