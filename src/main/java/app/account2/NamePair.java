/*
 * Holds a pair of strings, first and second, both starting empty.
 */
package app.account2;

public final class NamePair {

    public String first = "";

    public String second = "";
}
