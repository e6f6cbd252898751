/*
 * Zero-argument factories chosen by kind. Kind 0 builds a new UsageChartHost row binder on each
 * call. Kind 1 and every other kind read a dimension resource and return it as an Int. The three
 * companion instances cover kinds 0, 1 and 2.
 */
package app.menu2

import com.pelnelio.scm.R

import resources.ResourceUtils
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ModuleFactory(arity: Int, private val kind: Int) : Lambda<Any>(arity), Function0<Any> {
    companion object {
        val smallIconSize = ModuleFactory(0, 2)
        val moduleFactory = ModuleFactory(0, 0)
        val largeIconSize = ModuleFactory(0, 1)
    }

    override fun invoke(): Any {
        return when (this.kind) {
            0 -> UsageChartHost()
            1 -> {
                // toInt truncates, so a dimension of 12.7 becomes 12.
                java.lang.Integer.valueOf(ResourceUtils.getDimension(R.dimen.sew_dl_profile_label_attachText).toInt())
            }

            else -> {
                java.lang.Integer.valueOf(ResourceUtils.getDimension(R.dimen.bp_rescheduled_date_marginEnd).toInt())
            }
        }
    }
}
