/*
 * A Platform whose mode changes only how parameters are described. Both modes call default
 * interface methods through ParamHandler.callDefaultMethod and detect them with
 * Method.isDefault(). In mode 1, describeParameter uses the reflected parameter name when one is
 * present; every other case falls back to the superclass text.
 */
package app.http;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;

public final class JavaPlatform extends Platform {
    public final int mode;

    public JavaPlatform(int i) {
        super(7);
        this.mode = i;
    }

    @Override // app.http.Platform
    public final Object invokeDefault(Method method, Class cls, Object obj, Object[] objArr) throws Throwable {
        switch (this.mode) {
            case 0:
                return ParamHandler.callDefaultMethod(method, cls, obj, objArr);
            default:
                return ParamHandler.callDefaultMethod(method, cls, obj, objArr);
        }
    }

    @Override // app.http.Platform
    public final boolean isDefaultMethod(Method method) {
        switch (this.mode) {
            case 0:
                return method.isDefault();
            default:
                return method.isDefault();
        }
    }

    @Override // app.http.Platform
    public String describeParameter(Method method, int i) {
        switch (this.mode) {
            case 1:
                // For example, a name present as userId yields "parameter 'userId'"; without a
                // name, the superclass wording is used.
                Parameter parameter = method.getParameters()[i];
                if (parameter.isNamePresent()) {
                    return "parameter '" + parameter.getName() + "'";
                }
                break;
        }
        return super.describeParameter(method, i);
    }
}
