/*
 * Gson type token for Any, so JSON parses into generic maps and lists.
 */
package com.pelnelio.scm.module.outage.view

import com.google.gson.reflect.TypeToken

class OutageDetailFromJsonType : TypeToken<Any>() {}
