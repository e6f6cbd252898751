package n

/** A menu presenter: the menu it shows ([c]) and who is told when it closes or opens a submenu ([e]). */
open class j {
    @JvmField
    var c: m.m_2? = null

    @JvmField
    var e: m.x_2? = null
}
