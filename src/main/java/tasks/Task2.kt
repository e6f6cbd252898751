package tasks

import android.os.Handler
import android.os.Message

/** A task that a dispatcher runs inline or posts to its handler. */
interface Task2 {
    fun execute()
}

/** The handler callback that runs a posted [Task2] (message 1, the task as obj); [kind] names its use. */
class MessageCallback(val kind: Int) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what != 1) return false
        (msg.obj as Task2).execute()
        return true
    }
}
