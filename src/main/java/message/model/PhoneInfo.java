/*
 * Holds a street, a zip and a city as plain strings with no defaults.
 */
package message.model;

public final class PhoneInfo {
    public String street;
    public String zip;
    public String city;
}
