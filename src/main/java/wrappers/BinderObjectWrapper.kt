package wrappers

import android.os.IBinder
import android.os.IInterface
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper

/** A local object handed to a Play services module over its binder (the module's context and resources); null stays null. */
class BinderObjectWrapper(value: Any?) : IInterface {
    private val wrapper: IObjectWrapper? = value?.let { ObjectWrapper.wrap(it) }

    override fun asBinder(): IBinder? = wrapper?.asBinder()
}
