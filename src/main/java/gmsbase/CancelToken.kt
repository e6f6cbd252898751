package gmsbase

import android.os.IBinder
import binder.ParcelClient

/** A cancellation token held by a remote service. */
interface CancelToken

/** The binder proxy of a remote [CancelToken]: transaction 2 cancels it. */
class CancelTokenProxy(remote: IBinder) :
    ParcelClient(remote, "com.google.android.gms.common.internal.ICancelToken"), CancelToken
