package message.model;

/**
 * The stream of a message thread's attachment, held by {@link ThreadItem#stream} beside its mime
 * type, url and file title. No caller reads members of it.
 */
public final class MessageStream {
}
