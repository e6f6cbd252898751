package activity

/** An action waiting to run once (TaskRunnable kind 15 runs and clears it). */
class PendingActionHolder(@JvmField var runnable: Runnable? = null)
