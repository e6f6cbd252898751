/*
 * Runtime annotation with a required value string and an allowUnsafeNonAsciiValues switch, off by
 * default.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Header {
  String value();

  boolean allowUnsafeNonAsciiValues() default false;
}
