/*
 * Holds four selector functions that cast their argument to PremiseMeter and return its meterDesc.
 * Any other argument type, or null, fails the cast.
 */
package app.stopservice

import app.account.model.PremiseMeter
import kotlin.jvm.internal.Lambda

/**
 * The private constructor leaves the companion as the only entry point.
 */
class MeterFieldSelector private constructor() {
    companion object {
        /**
         * All four selectors behave identically and differ only in name.
         */
        val ID_SELECTOR_0: (Any?) -> Any? = object : Lambda<Any?>(1), Function1<Any?, Any?> {
            override fun invoke(meter: Any?): Any? = (meter as PremiseMeter).meterDesc

        }
        val ID_SELECTOR_1: (Any?) -> Any? = object : Lambda<Any?>(1), Function1<Any?, Any?> {
            override fun invoke(meter: Any?): Any? = (meter as PremiseMeter).meterDesc

        }
        val ID_SELECTOR_2: (Any?) -> Any? = object : Lambda<Any?>(1), Function1<Any?, Any?> {
            override fun invoke(meter: Any?): Any? = (meter as PremiseMeter).meterDesc

        }
        val ID_SELECTOR_3: (Any?) -> Any? = object : Lambda<Any?>(1), Function1<Any?, Any?> {
            override fun invoke(meter: Any?): Any? = (meter as PremiseMeter).meterDesc

        }
    }
}
