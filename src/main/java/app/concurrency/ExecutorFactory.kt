/*
 * Four shared factories, one per index, each looks up an Executor in a Firebase ComponentContainer
 * under a different Y4 qualifier and passes it to L_2.f.
 */
package app.concurrency

import Z4.f
import Z4.p_2
import com.google.firebase.components.ComponentContainer
import Za.L_2
import java.util.concurrent.Executor

internal class ExecutorFactory private constructor(private val getIndex: Int): Z4.c_2 {

    /**
     * Index 0 reads Y4.a_2, 1 reads Y4.c_2 and 2 reads Y4.b_2; any other index, such as
     * uiExecutor's 3, falls to Y4.d_2.
     */
    override fun create(container: ComponentContainer): Any = when (getIndex) {
        0 -> L_2.f(container.f<Executor>(p_2(Y4.a_2::class.java, Executor::class.java)))
        1 -> L_2.f(container.f<Executor>(p_2(Y4.c_2::class.java, Executor::class.java)))
        2 -> L_2.f(container.f<Executor>(p_2(Y4.b_2::class.java, Executor::class.java)))
        else -> L_2.f(container.f<Executor>(p_2(Y4.d_2::class.java, Executor::class.java)))
    }

    companion object {
        val lightweightExecutor = ExecutorFactory(1)
        val backgroundExecutor = ExecutorFactory(2)
        val blockingExecutor = ExecutorFactory(0)
        val uiExecutor = ExecutorFactory(3)
    }

}
