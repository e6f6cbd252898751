/*
 * Holds a subject, a sender and a date, each starting as an empty string.
 */
package message.model;

public final class NotificationDetail {
    public String subject;
    public String sender;
    public String date;

    public NotificationDetail() {
        this.subject = "";
        this.sender = "";
        this.date = "";
    }
}
