/*
 * Gson type token that keeps the generic type ArrayList<OutageData> for parsing.
 */
package com.pelnelio.scm.module.outage.view

import com.google.gson.reflect.TypeToken
import com.pelnelio.scm.module.outage.model.OutageData
import java.util.ArrayList

class OutageDetailInitArgsType : TypeToken<ArrayList<OutageData>>() {}
