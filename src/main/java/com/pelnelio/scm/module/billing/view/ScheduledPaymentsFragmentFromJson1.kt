/*
 * Gson TypeToken subclass capturing the type Any? for JSON parsing.
 */
package com.pelnelio.scm.module.billing.view

import com.google.gson.reflect.TypeToken

class ScheduledPaymentsFragmentFromJson1 :
    TypeToken<Any?>()
