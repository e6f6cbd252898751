package app.account3

import app.binding.CardBinding
import app.di.ComponentFactory
import app.di.Qualified
import app.di.qualifiers.BackgroundExecutorQualifier
import app.di.qualifiers.BlockingExecutorQualifier
import app.di.qualifiers.LightweightExecutorQualifier
import app.di.qualifiers.UiExecutorQualifier
import app.coroutines.CoroutineLauncher

import java.util.concurrent.Executor

/**
 * variant selects the executor qualifier: 0 blocking, 1 lightweight, 2 background. Any other value
 * falls through to the UI executor.
 */
class ExecutorFactory(@JvmField val variant: Int) : ComponentFactory {
    override fun create(scope: CardBinding): Any {
        when (variant) {
            0 -> {
                return CoroutineLauncher.from(scope.get(Qualified(BlockingExecutorQualifier::class.java, Executor::class.java)) as Executor)
            }
            1 -> {
                return CoroutineLauncher.from(scope.get(Qualified(LightweightExecutorQualifier::class.java, Executor::class.java)) as Executor)
            }
            2 -> {
                return CoroutineLauncher.from(scope.get(Qualified(BackgroundExecutorQualifier::class.java, Executor::class.java)) as Executor)
            }
        }
        // This is reached for variant 3 and for any unlisted value, so a wrong variant silently
        // yields the UI executor.
        return CoroutineLauncher.from(scope.get(Qualified(UiExecutorQualifier::class.java, Executor::class.java)) as Executor)
    }

    companion object {
        @JvmField
        val BACKGROUND: ExecutorFactory = ExecutorFactory(2)
        @JvmField
        val BLOCKING: ExecutorFactory = ExecutorFactory(0)
        @JvmField
        val LIGHTWEIGHT: ExecutorFactory = ExecutorFactory(1)
        @JvmField
        val UI: ExecutorFactory = ExecutorFactory(3)
    }
}
