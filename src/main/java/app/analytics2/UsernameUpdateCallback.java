package app.analytics2;

import java.util.regex.Pattern;

/**
 * One pending topic operation as PendingPairReader reads it from its queue ("operation!topic"):
 * the operation and the topic name; {@link #pattern} is the form a topic name must have.
 */
public final class UsernameUpdateCallback {
    public static final Pattern pattern = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    public final String operation;
    public final String topic;

    public UsernameUpdateCallback(String operation, String topic) {
        this.operation = operation;
        this.topic = topic;
    }
}
