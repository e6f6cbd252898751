package V

/** View compatibility facts: [a] the platform version the inset code runs on. */
object Z_2 {
    @JvmField val a: Int = android.os.Build.VERSION.SDK_INT
}
