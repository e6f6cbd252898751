package app.contactsupport

/** The poll questions of the contact screen, as the server sends them. */
typealias PollQuestionsResponse = org.json.JSONObject
