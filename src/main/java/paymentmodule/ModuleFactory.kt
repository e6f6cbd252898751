/*
 * Supplier that returns a new UsageChartHost on each invoke call.
 */
package paymentmodule

internal object ModuleFactory : Function0<UsageChartHost> {
  override fun invoke(): UsageChartHost {
    return UsageChartHost()
  }
}
