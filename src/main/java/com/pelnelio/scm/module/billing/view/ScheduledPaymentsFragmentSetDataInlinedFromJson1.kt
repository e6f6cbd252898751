/*
 * Gson TypeToken subclass capturing ArrayList<ScheduledPaymentItem?>?, so Gson can parse a JSON
 * array into that list.
 */
package com.pelnelio.scm.module.billing.view

import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import app.payment.model.ScheduledPaymentItem

class ScheduledPaymentsFragmentSetDataInlinedFromJson1 :
    TypeToken<ArrayList<ScheduledPaymentItem?>?>()
