/*
 * Runtime annotation with a required value and an encoded flag that defaults to false.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface QueryMap {
  boolean encoded() default false;

  String value();
}
