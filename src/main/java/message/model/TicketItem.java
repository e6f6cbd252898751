/*
 * Holds two text lines and a postcode, with no defaults set.
 */
package message.model;

public final class TicketItem {
    public String line1;
    public String line2;
    public String postcode;
}
