/*
 * Declares one operation that maps an Object to another Object.
 */
package app.function;

public interface UnaryFunction {
    Object apply(Object value);
}
