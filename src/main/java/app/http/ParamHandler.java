package app.http;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

/**
 * One parameter of an HTTP service method: applies the argument of a call to the request being
 * built (BooleanQueryHandler, ClassHandler, ListAddHandler, DynamicParamHandler).
 */
public abstract class ParamHandler {
    public abstract void apply(RequestBuilder requestBuilder, Object obj);

    /** The error of a call whose argument [index] of [method] is not usable: [message] formatted with [args]. */
    public static RuntimeException parameterError(Method method, int index, String message, Object[] args) {
        return new IllegalArgumentException(String.format(message, args) + " (parameter #" + (index + 1) + ")\n    for method "
                + method.getDeclaringClass().getSimpleName() + "." + method.getName());
    }

    /** Calls the default method [method] of interface [declaringClass] on [proxy] with [args]. */
    public static Object callDefaultMethod(Method method, Class declaringClass, Object proxy, Object[] args) throws Throwable {
        MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(declaringClass, MethodHandles.lookup());
        return lookup.unreflectSpecial(method, declaringClass).bindTo(proxy).invokeWithArguments(args);
    }
}
