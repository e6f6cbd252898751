package app.model2

/**
 * The type of FormItem.listener; nothing in the app calls through it, so it has no members.
 */
interface FormItemListener
