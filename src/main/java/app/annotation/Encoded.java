/*
 * Runtime annotation carrying an encoding name that defaults to "binary", plus a value string.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Encoded {
    String encoding() default "binary";

    String value() default "";
}
