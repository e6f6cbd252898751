package app.http;

import java.lang.reflect.Method;

/**
 * How the runtime calls the default methods of an HTTP service interface and names a parameter in
 * an error (JavaPlatform).
 */
public abstract class Platform {
    public final int kind;

    public Platform(int kind) {
        this.kind = kind;
    }

    public abstract Object invokeDefault(Method method, Class cls, Object obj, Object[] objArr) throws Throwable;

    public abstract boolean isDefaultMethod(Method method);

    /** The parameter's name in an error message: by position (1-based). */
    public String describeParameter(Method method, int i) {
        return "parameter #" + (i + 1);
    }
}
