package net

import app.base.DispatchLambda
import sqlite.SqlStatement
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A statement shared by the DAO calls of one database (as Room's shared statement), moved out of
 * ApiClient, where it had been merged: state marks whether the cached statement is in use.
 */
abstract class SharedStatementClient {
    @JvmField
    val source: Any
    @JvmField
    val primary: Any
    @JvmField
    val state: Any

    // Shared statement holder: state marks whether the cached statement is in use
    constructor(database: DatabaseHolder) {
        this.source = database
        // The shared statement is compiled at most once, on first acquire or release.
        this.primary = lazy(DispatchLambda(this, 11))
        // False means the shared statement is free to hand out.
        this.state = AtomicBoolean(false)
    }

    abstract fun getStatementKey(): String

    open fun acquire(): SqlStatement {
        val providerHolder = source as DatabaseHolder
        providerHolder.assertNotMainThread()
        val computedCache: SqlStatement
        // Only the caller that flips the flag from false to true gets the shared statement; any
        // caller while it is held compiles its own fresh statement, so two threads never share one
        // at once.
        if ((state as AtomicBoolean).compareAndSet(false, true)) {
            computedCache = (primary as Lazy<*>).value as SqlStatement
        } else {
            val promptMsg = getStatementKey()
            // A fresh statement may not be compiled from the main thread or inside a suspending
            // transaction.
            providerHolder.assertNotMainThread()
            providerHolder.assertNotSuspendingTransaction()
            computedCache = providerHolder.getOpenHelper().getWritableDatabase().compileStatement(promptMsg)
        }
        return computedCache
    }

    open fun release(logsLogger: SqlStatement) {
        // Only the shared statement clears the flag; releasing a freshly compiled one leaves it
        // untouched. Reading value here creates the shared statement if it was never built.
        if (logsLogger === (primary as Lazy<*>).value) {
            (state as AtomicBoolean).set(false)
        }
    }
}
