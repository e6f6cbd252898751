package input

/** A form field around an ExSCMEditText (mask, input type, validators) under the name the hub callbacks import. */
typealias InputFieldController = app.font.FormField
