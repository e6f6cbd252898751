/*
 * Supplies a new, unbound MessageStarViewHolder on each call.
 */
package app.messages

class MessageStarViewHolderFactory : Function0<MessageStarViewHolder> {

    override operator fun invoke() = MessageStarViewHolder()

}
