/*
 * Holds one string value in a public mutable field.
 */
package app.model3;

public final class UserStatus {
    public String value;
}
