/*
 * Runtime annotation with one encoding name element that defaults to "binary".
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Encoding {
  String encoding() default "binary";
}
