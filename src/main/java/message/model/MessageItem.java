/*
 * A mutable message record whose fields have generic names and are read through aliases named
 * after JSON keys, with several aliases sharing one field. A three-bit status (read, saved,
 * trashed) lives in rotation while mode is 2 (editing) and in baseRotation otherwise, with boolean
 * copies in enabled, visible and locked. nextRotation and previousRotation return the status with
 * the trashed or saved bit flipped but do not store it. setRead is the one method that changes a
 * boolean flag and a status field together.
 */
package message.model;

import java.util.ArrayList;

import org.json.JSONObject;

public final class MessageItem {
    public String id;
    public String description;
    public String path;
    public String name;
    public String caption;
    public String text;
    public String summary;
    public String note;
    public String tag;
    public int index;
    public String link;
    public ArrayList items;
    /**
     * The value 2 means editing and selects which status field every status method reads and
     * writes; getCreatedBy and getRecipientType also return this field.
     */
    public int mode;
    public boolean dirty;
    public long lastModified;
    public JSONObject extras;

    public long startTime;
    public long endTime;
    /**
     * rotation and baseRotation each hold a status from 0 to 7; values outside that range come
     * back unchanged from nextRotation and previousRotation.
     */
    public int baseRotation;
    public int rotation;
    public boolean muted;
    public boolean locked;
    public boolean visible;
    public int width;
    public int height;
    public boolean enabled;

    public MessageItem() {
        this.id = "";
        this.description = "";
        this.path = "";
        this.name = "";
        this.caption = "";
        this.text = "";
        this.summary = "";
        this.note = "";
        this.tag = "";
        // Stays -1 until a position is set; getChannelTypeName returns it as is.
        this.index = -1;
        this.link = "";
        this.items = new ArrayList();
        // Mode 1 means not editing, so a new item reads and writes baseRotation.
        this.mode = 1;
    }

    /** Not parsed: whether the thread shows this message opened (its actions) or folded (its star). */
    public boolean expanded = true;

    public final boolean isEditing() { return this.mode == 2; }

    // The message under the names of its JSON keys (KmlStyleParser.parseMessage fills the fields).
    public final String getMessageId() { return id; }
    /**
     * Subject and title are the same field, and so are the three body aliases (text) and the two
     * date aliases (caption).
     */
    public final String getSubject() { return path; }
    public final String getTitle() { return path; }
    public final String getMessageBody() { return text; }
    public final String getBody() { return text; }
    public final String getBodyHtml() { return text; }
    public final String getCreatedDate() { return caption; }
    public final String getSentDate() { return caption; }
    public final String getMessageFrom() { return summary; }
    public final String getSenderName() { return summary; }
    public final String getMessageTo() { return note; }
    public final String getEmailAddress() { return name; }
    public final String getAccountNumber() { return link; }
    public final String getPlaceHolderName() { return tag; }
    public final String getLabel() { return tag; }
    public final long getUserId() { return startTime; }
    public final long getAccountId() { return endTime; }
    public final long getReply() { return lastModified; }
    public final int getChannelType() { return width; }
    public final int getChannelTypeName() { return index; }
    public final int getMessageAttachment() { return height; }
    public final int getFromStatus() { return rotation; }
    public final int getToStatus() { return baseRotation; }
    public final int getCreatedBy() { return mode; }
    public final int getRecipientType() { return mode; }
    /**
     * isReplied and isMuted share muted, so setMuted also changes what isReplied reports.
     */
    public final boolean isReplied() { return muted; }
    public final boolean isMuted() { return muted; }
    public final void setMuted(boolean muted) { this.muted = muted; }
    public final JSONObject getSourceJson() { return extras; }
    public final ArrayList getAttachments() { return items; }

    /** Bit 0 of the status: read. */
    public final boolean isRead() { return enabled; }
    /**
     * Keeps the read flag and bit 0 of the active status field in step: with mode 1 and
     * baseRotation 6, setRead(true) makes it 7 and setRead(false) turns 7 back into 6. The
     * inactive field is left alone.
     */
    public final void setRead(boolean read) {
        enabled = read;
        int code = isEditing() ? rotation : baseRotation;
        code = read ? code | 1 : code & ~1;
        if (isEditing()) rotation = code; else baseRotation = code;
    }
    /** Bit 1 of the status: saved (starred). */
    public final boolean isSaved() { return visible; }
    public final boolean getStarred() { return visible; }
    /** Bit 2 of the status: trashed. */
    public final boolean isTrashed() { return locked; }
    /** The row's check mark in the list (selection mode). */
    public final boolean isSelected() { return dirty; }
    /**
     * All the selection and check accessors read or write the same dirty flag.
     */
    public final void setSelected(boolean selected) { dirty = selected; }
    public final boolean isChecked() { return dirty; }
    public final boolean getChecked() { return dirty; }
    public final void setChecked(boolean checked) { dirty = checked; }

    /** The status to send to trash or restore the message (trashed bit flipped). */
    public final int getStatusCode() { return nextRotation(); }
    /** The status to send to save or unsave the message (saved bit flipped). */
    public final int getToggleStatus() { return previousRotation(); }
    /** The status to move the message to the trash or back (the inbox's move action). */
    public final int numericId() { return nextRotation(); }

    // The star toggle of the inbox row (ToolbarClickListener): the status field in use, its next
    // value (saved bit flipped) and its three bits.
    public final boolean isPrimary() { return isEditing(); }
    public final int getPrimaryStarField() { return rotation; }
    public final void setPrimaryStarField(int value) { rotation = value; }
    public final int getSecondaryStarField() { return baseRotation; }
    public final void setSecondaryStarField(int value) { baseRotation = value; }
    /**
     * The star toggle's next value is the status with the saved bit flipped, the same value
     * getToggleStatus returns.
     */
    public final int nextStarField() { return previousRotation(); }
    /**
     * These setters change only the boolean copies; rotation and baseRotation are not updated with
     * them.
     */
    public final boolean getStarBitOne() { return enabled; }
    public final void setStarBitOne(boolean value) { enabled = value; }
    public final boolean getStarBitTwo() { return visible; }
    public final void setStarBitTwo(boolean value) { visible = value; }
    public final boolean getStarBitFour() { return locked; }
    public final void setStarBitFour(boolean value) { locked = value; }

    /**
     * Flips bit 2 (trashed) of the active status: 3 (read and saved) becomes 7, and 7 becomes 3;
     * for 0 to 7 the table equals status XOR 4.
     */
    public final int nextRotation() {
        int rotation;
        if (this.isEditing()) {
            rotation = this.rotation;
        } else {
            rotation = this.baseRotation;
        }
        int newRotation = rotation;

        switch (newRotation) {
            case 0:
                newRotation = 4;
                break;
            case 1:
                newRotation = 5;
                break;
            case 2:
                newRotation = 6;
                break;
            case 3:
                newRotation = 7;
                break;
            case 4:
                newRotation = 0;
                break;
            case 5:
                newRotation = 1;
                break;
            case 6:
                newRotation = 2;
                break;
            case 7:
                newRotation = 3;
                break;
        }

        return newRotation;
    }

    /**
     * Flips bit 1 (saved) of the active status: 5 (read and trashed) becomes 7, and 1 becomes 3;
     * for 0 to 7 the table equals status XOR 2.
     */
    public final int previousRotation() {
        int rotation;
        if (this.isEditing()) {
            rotation = this.rotation;
        } else {
            rotation = this.baseRotation;
        }
        int newRotation = rotation;
        switch (newRotation) {
            case 0:
                newRotation = 2;
                break;
            case 1:
                newRotation = 3;
                break;
            case 2:
                newRotation = 0;
                break;
            case 3:
                newRotation = 1;
                break;
            case 4:
                newRotation = 6;
                break;
            case 5:
                newRotation = 7;
                break;
            case 6:
                newRotation = 4;
                break;
            case 7:
                newRotation = 5;
                break;
        }

        return newRotation;
    }
}
