/*
 * Wraps another no-argument function and casts its result to ViewModelStoreOwner, so an untyped
 * provider can be used where a typed owner supplier is needed. provider0 is called again on each
 * invoke, and nothing is cached.
 */
package app.account4

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerSupplier(val provider0: Function0<*>, val index: Int) : Function0<ViewModelStoreOwner> {


    /**
     * Every index, including the else branch, calls provider0 and casts its result. A result that
     * is not a ViewModelStoreOwner throws ClassCastException, and so does a null result, since the
     * cast is to a non-null type.
     */
    override fun invoke(): ViewModelStoreOwner = when (index) {

        0 -> provider0.invoke() as ViewModelStoreOwner

        1 -> provider0.invoke() as ViewModelStoreOwner

        2 -> provider0.invoke() as ViewModelStoreOwner

        3 -> provider0.invoke() as ViewModelStoreOwner

        4 -> provider0.invoke() as ViewModelStoreOwner

        5 -> provider0.invoke() as ViewModelStoreOwner

        6 -> provider0.invoke() as ViewModelStoreOwner

        7 -> provider0.invoke() as ViewModelStoreOwner

        8 -> provider0.invoke() as ViewModelStoreOwner

        9 -> provider0.invoke() as ViewModelStoreOwner

        10 -> provider0.invoke() as ViewModelStoreOwner

        11 -> provider0.invoke() as ViewModelStoreOwner

        12 -> provider0.invoke() as ViewModelStoreOwner

        13 -> provider0.invoke() as ViewModelStoreOwner

        14 -> provider0.invoke() as ViewModelStoreOwner

        15 -> provider0.invoke() as ViewModelStoreOwner

        16 -> provider0.invoke() as ViewModelStoreOwner

        17 -> provider0.invoke() as ViewModelStoreOwner

        18 -> provider0.invoke() as ViewModelStoreOwner

        19 -> provider0.invoke() as ViewModelStoreOwner

        20 -> provider0.invoke() as ViewModelStoreOwner

        21 -> provider0.invoke() as ViewModelStoreOwner

        22 -> provider0.invoke() as ViewModelStoreOwner

        23 -> provider0.invoke() as ViewModelStoreOwner

        24 -> provider0.invoke() as ViewModelStoreOwner

        25 -> provider0.invoke() as ViewModelStoreOwner

        26 -> provider0.invoke() as ViewModelStoreOwner

        27 -> provider0.invoke() as ViewModelStoreOwner

        28 -> provider0.invoke() as ViewModelStoreOwner

        else -> provider0.invoke() as ViewModelStoreOwner
    }

}
