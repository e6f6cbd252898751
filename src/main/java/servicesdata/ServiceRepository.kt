package servicesdata

/** The source of the service list (SwitchingProvider kind 11's target). */
class ServiceRepository
