package V

/** A provider: e() makes the value. */
interface e_2 {
    fun e(): Any
}
