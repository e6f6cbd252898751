/*
 * Groups a MessageStream with its MIME type, URL and file title.
 */
package message.model;

public final class ThreadItem {
    public MessageStream stream;
    public String mimeType;
    public String url;
    public String fileTitle;
}
