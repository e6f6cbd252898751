/*
 * Resolves one of four Firebase-qualified executors from a ComponentContainer and wraps it as a
 * coroutine dispatcher, so a component registration can expose that executor as a
 * CoroutineDispatcher. The variant fixed at construction picks the qualifier each time create
 * runs, and the companion holds one instance per qualifier.
 */
package app.account3

import com.google.firebase.annotations.concurrent.Background as BackgroundExecutorQualifier
import com.google.firebase.annotations.concurrent.Blocking as BlockingExecutorQualifier
import com.google.firebase.annotations.concurrent.Lightweight as LightweightExecutorQualifier
import com.google.firebase.annotations.concurrent.UiThread as UiExecutorQualifier
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import kotlinx.coroutines.asCoroutineDispatcher

import java.util.concurrent.Executor

/**
 * Variants 0, 1 and 2 select Blocking, Lightweight and Background. Variant 3, or any other value,
 * falls through to the UiThread executor.
 */
class ExecutorFactory(@JvmField val variant: Int) : ComponentFactory<Any> {
    override fun create(scope: ComponentContainer): Any {
        when (variant) {
            0 -> {
                return (scope.get(Qualified(BlockingExecutorQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            }
            1 -> {
                return (scope.get(Qualified(LightweightExecutorQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            }
            2 -> {
                return (scope.get(Qualified(BackgroundExecutorQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            }
        }
        // The cast requires the container to return an Executor for that qualifier; anything else
        // throws.
        return (scope.get(Qualified(UiExecutorQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
    }

    /**
     * Each shared instance's number matches the branch of create that serves its qualifier.
     */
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
