package services

import servicesdata.ServiceRepository

/** The service list over [repository] (SwitchingProvider kind 11). */
class ServiceAdapter(val repository: ServiceRepository)
