/*
 * Pairs a text label with a count, which start empty and zero.
 */
package app.account2;

public final class Tally {

    public String label = "";

    public int count = 0;
}
