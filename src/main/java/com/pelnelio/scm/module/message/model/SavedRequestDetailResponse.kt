/*
 * Holds a saved request's details: contact name, email, phone, addresses, subject, comment, topic
 * and category, plus ids, an access token and attachment data. Each value sits in a private field
 * that starts as an empty string, or false for the attachment flag, and is reached through
 * Java-style getters and setters. The setters store values as given, with no checks or conversion.
 * Several fields have only a setter here. The attachment list starts empty and can be replaced
 * with null.
 */
package com.pelnelio.scm.module.message.model

class SavedRequestDetailResponse() {

    private var accountNumber = ""
    private var createdDateTime = ""
    private var firstName = ""
    private var lastName = ""
    private var emailAddress = ""
    private var primaryPhone = ""
    private var serviceAddress = ""
    private var subject = ""
    private var comment = ""
    private var messageCategory = ""
    private var persona = ""
    private var topic = ""
    private var utilityId = ""
    private var trackingId = ""
    private var uuid = ""
    private var accessToken: String = ""

    private var isAttachment = false
    private var attachmentFileName = ""
    private var attachmentType = ""

    private var messageId: String = ""
    /**
     * Starts as an empty list, not null, but setAttachments accepts null, so callers of
     * getAttachments must handle both an empty list and null.
     */
    private var attachments: ArrayList<Attachment>? = arrayListOf()
    private var attachmentUri: String = ""

    /** The category of the request's topic (the form restores its category picker from it). */
    var categoryId: String = ""

    fun setAccountNumber(accountNumber: String) {
        this.accountNumber = accountNumber
    }

    /**
     * messageCategory is separate from the public categoryId property; setting one leaves the
     * other unchanged.
     */
    fun getMessageCategory(): String {
        return messageCategory
    }

    fun setMessageCategory(messageCategory: String) {
        this.messageCategory = messageCategory
    }

    fun setPersona(persona: String) {
        this.persona = persona
    }

    fun setTopic(topic: String) {
        this.topic = topic
    }

    fun setUtilityId(utilityId: String) {
        this.utilityId = utilityId
    }

    fun setUuid(uuid: String) {
        this.uuid = uuid
    }

    fun setAccessToken(token: String) {
        this.accessToken = token
    }

    /**
     * The token is kept as a plain string and returned exactly as it was set, or "" if it was
     * never set.
     */
    fun getAccessToken(): String = accessToken

    fun setCreatedDateTime(createdDateTime: String) {
        this.createdDateTime = createdDateTime
    }

    fun setSubject(subject: String) {
        this.subject = subject
    }

    fun setComment(comment: String) {
        this.comment = comment
    }

    fun setServiceAddress(serviceAddress: String) {
        this.serviceAddress = serviceAddress
    }

    fun setTrackingId(trackingId: String) {
        this.trackingId = trackingId
    }

    fun setPrimaryPhone(primaryPhone: String) {
        this.primaryPhone = primaryPhone
    }

    fun setEmailAddress(emailAddress: String) {
        this.emailAddress = emailAddress
    }

    fun setFirstName(firstName: String) {
        this.firstName = firstName
    }

    fun setLastName(lastName: String) {
        this.lastName = lastName
    }

    fun setAttachment(attachment: Boolean) {
        isAttachment = attachment
    }

    fun getTopic(): String = topic

    fun setAttachmentType(attachmentType: String) {
        this.attachmentType = attachmentType
    }

    fun setAttachmentFileName(attachmentFileName: String) {
        this.attachmentFileName = attachmentFileName
    }

    fun getAttachmentFileName(): String = attachmentFileName

    fun getFirstName(): String {
        return firstName
    }

    fun getLastName(): String {
        return lastName
    }

    fun getEmailAddress(): String {
        return emailAddress
    }

    fun getServiceAddress(): String {
        return serviceAddress
    }

    fun getSubject(): String {
        return subject
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show through getAttachments.
     */
    fun setAttachments(list: ArrayList<Attachment>?) {
        this.attachments = list
    }

    /**
     * Returns the held list itself, so changes made through it alter this object's attachments.
     */
    fun getAttachments(): ArrayList<Attachment>? {
        return attachments
    }

    fun getComment(): String {
        return comment
    }

    /**
     * Returns "" until setMessageId is called; nothing else in this class assigns it.
     */
    fun getMessageId(): String {
        return messageId
    }

    fun setMessageId(messageId: String) {
        this.messageId = messageId
    }

    companion object
}
