/*
 * Holds a name, an email and a phone, each starting as an empty string.
 */
package message.model;

public final class NotificationSummary {
    public String name;
    public String email;
    public String phone;

    public NotificationSummary() {
        this.name = "";
        this.email = "";
        this.phone = "";
    }
}
