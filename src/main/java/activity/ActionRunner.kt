package activity

/** Runs its actions in order (TaskRunnable kind 16). */
class ActionRunner(private val actions: List<Runnable>) {
    companion object {
        @JvmStatic
        fun actionBlock(runner: ActionRunner) = runner.actions.forEach { it.run() }
    }
}
