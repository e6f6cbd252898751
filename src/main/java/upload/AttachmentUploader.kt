package upload

/** Uploads a feedback attachment (the feedback view model's request client). */
typealias AttachmentUploader = app.request.RequestClient
