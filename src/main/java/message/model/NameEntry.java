/*
 * Holds a first and a last name as two plain strings.
 */
package message.model;

public final class NameEntry {
    public String firstName;
    public String lastName;
}
