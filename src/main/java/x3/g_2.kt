package x3

import android.os.IBinder

/** The wallet service's remote interface. */
class g_2(binder: IBinder) : A4.a_2(binder, "com.google.android.gms.wallet.internal.IOwService")
