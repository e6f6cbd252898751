/*
 * Runtime annotation with one allowUnsafeNonAsciiValues switch that is off by default.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface HeaderMap {
  boolean allowUnsafeNonAsciiValues() default false;
}
