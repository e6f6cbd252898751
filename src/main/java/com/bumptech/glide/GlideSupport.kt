package com.bumptech.glide

import app.ui.TypefaceProvider
import app.views.ViewFinder
import okhttp3.TlsVersion

/** The TLS version of a session's protocol name ("TLSv1.3" …). */
fun ViewFinder.tlsVersionOf(javaName: String): TlsVersion = TlsVersion.forJavaName(javaName)

/** The app's font resources by style index (TypefaceProvider.FONT_RESOURCE_IDS). */
val TypefaceProvider.fontResources: Map<Int, Int> get() = FONT_RESOURCE_IDS

/** [data] as a ByteString (BinaryCodec.fromBytes takes the bytes one by one). */
fun app.util.helpers.BinaryCodec.Companion.fromBytes(data: ByteArray): okio.ByteString = fromBytes(*data)

/** The [algorithm] digest ("SHA-256" …) of these bytes. */
fun okio.ByteString.hash(algorithm: String): okio.ByteString =
    okio.ByteString.of(*java.security.MessageDigest.getInstance(algorithm).digest(toByteArray()))
