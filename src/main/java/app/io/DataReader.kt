package app.io

/** A source of bytes read in chunks (an InputStream). */
typealias DataReader = java.io.InputStream
