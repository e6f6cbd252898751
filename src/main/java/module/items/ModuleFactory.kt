/*
 * Builds a module object by kind: 0 gives IndexPayload, 1 MeterModule, 2 BudgetBilling, 3
 * UsageModule, and any other kind SummaryModule. The companion holds one shared factory for each
 * kind from 0 to 4.
 */
package module.items

class ModuleFactory(val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        when(kind){
            0->{
                return IndexPayload()
            }
            1 ->{
                return MeterModule()
            }
            2->{
                return BudgetBilling()
            }
            3-> {
                return UsageModule()
            }

        }
       return SummaryModule()

    }
    companion object {
        val INSTANCE: ModuleFactory = ModuleFactory(0)
        val INSTANCE_1: ModuleFactory = ModuleFactory(1)
        val INSTANCE_2: ModuleFactory = ModuleFactory(2)
        val INSTANCE_3: ModuleFactory = ModuleFactory(3)
        val INSTANCE_4: ModuleFactory = ModuleFactory(4)
    }
}
