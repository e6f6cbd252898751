/*
 * Runtime annotation with a required value string and an encoded flag that defaults to false.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Query {
  String value();

  boolean encoded() default false;
}
