package app.common

/** A screen that hosts the chat conversation (ChatActivity): ending the session ends the chat first. */
interface ChatHost
