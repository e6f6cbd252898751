/*
 * Runtime annotation with a required array of value strings and an allowUnsafeNonAsciiValues
 * switch, off by default.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Headers {
  String[] value();

  boolean allowUnsafeNonAsciiValues() default false;
}
