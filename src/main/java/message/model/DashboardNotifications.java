/*
 * Groups six lists with title, body and sender strings in one mutable holder.
 */
package message.model;

import java.util.ArrayList;

public final class DashboardNotifications {
    public ArrayList messages;
    public ArrayList recipients;
    public ArrayList ccList;
    public ArrayList bccList;
    public ArrayList tags;
    public ArrayList labels;
    public String title;
    public String body;
    public String senderName;

    /**
     * Every list starts empty and every string blank, so readers need no null checks.
     */
    public DashboardNotifications() {
        this.messages = new ArrayList(0);
        this.recipients = new ArrayList(0);
        this.ccList = new ArrayList(0);
        this.bccList = new ArrayList(0);
        this.tags = new ArrayList(0);
        this.labels = new ArrayList(0);
        this.title = "";
        this.body = "";
        this.senderName = "";
    }
}
