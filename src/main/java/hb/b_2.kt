package hb

import kotlin.jvm.internal.Lambda

class b_2(
    @JvmField val b: d_2,
    @JvmField val c: c_2, @JvmField val a: Int,
): Lambda<Unit>(1), (Throwable?) -> Unit {
    /**
     * The Throwable argument is ignored; only a decides whether d_2.h is set before e is called.
     */
    override fun invoke(p1: Throwable?) {
        when(a){
            0->{ b.e(c.b) }
            else->{
                // stores c.b through d_2.h before passing it to e
                d_2.h.set(b, c.b)
                b.e(c.b)
            }
        }
    }
}
