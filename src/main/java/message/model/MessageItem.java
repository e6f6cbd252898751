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
    public int mode;
    public boolean dirty;
    public long lastModified;
    public JSONObject extras;

    /**
     * The constructor leaves these fields alone, so they start at 0 or false.
     */
    public long startTime;
    public long endTime;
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
        // The index starts at -1 and the mode at 1, so isEditing() is false until the mode is set
        // to 2.
        this.index = -1;
        this.link = "";
        this.items = new ArrayList();
        this.mode = 1;
    }

    public final boolean isEditing() { return this.mode == 2; }

    /**
     * Reads rotation while editing and baseRotation otherwise, then returns its partner: 0..3 map
     * to 4..7 and back (3 -> 7, 7 -> 3), the same as value ^ 4. Values outside 0..7 come back
     * unchanged, and no field is written.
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
     * Uses the same source as nextRotation but pairs values two apart within each half: 0<->2,
     * 1<->3, 4<->6, 5<->7, which is value ^ 2. Values outside 0..7 pass through, and no field is
     * written.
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
