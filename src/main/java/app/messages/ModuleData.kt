/*
 * Wraps one message as an adapter item, and equality follows the message.
 */
package app.messages

import message.model.MessageItem
import adapter.AdapterItem

data class ModuleData(val message: MessageItem) : AdapterItem
