package k5

import android.util.Log

/** A Braintree result listener; [s] reports a result that had no listener to go to. */
class b_2 {
    companion object {
        @JvmStatic
        fun s() {
            Log.w("Braintree SDK", "Unable to deliver result to null listener")
        }
    }
}
