package app.model3

/** The country reader (object JsonParse) under the name KmlStyleParser.parseContactInfo imports. */
typealias CountryJsonParser = JsonParse
