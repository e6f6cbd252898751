package E3

/** The events of one upload batch, at most [capacity]: adding beyond it drops the oldest. */
class c0_2(private val capacity: Int) {
    private val events = ArrayDeque<Any?>(capacity)

    fun add(event: Any?) {
        if (events.size == capacity) events.removeFirst()
        events.addLast(event)
    }

    fun size(): Int = events.size
}
