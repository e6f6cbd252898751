package androidx.fragment.app

/**
 * The name the app's files give androidx's FragmentActivity (an activity that hosts fragments).
 */
typealias P_2 = FragmentActivity
