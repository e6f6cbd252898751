package app.stopservice

/** A view model result of any content type, as the decompiled callbacks cast to it. */
typealias RawResource = app.result.Resource<*>
