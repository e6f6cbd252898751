/*
 * Holds a label, a value and a unit as plain strings.
 */
package message.model;

public final class AttachmentInfo {
    public String label;
    public String value;
    public String unit;
}
