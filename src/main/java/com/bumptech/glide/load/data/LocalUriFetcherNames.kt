package com.bumptech.glide.load.data

import android.content.ContentResolver
import android.net.Uri

// Glide's local Uri fetcher under the scrambled names app.dispatch3.DispatchAdapter calls.

/** A data fetcher of any data type. */
typealias e_2 = DataFetcher<*>

/** The fetcher of a local Uri through [resolver]: kind 1 an InputStream, else a file descriptor. */
fun m_2(kind: Int, uri: Uri, resolver: ContentResolver): DataFetcher<*> = a_2(resolver, uri, kind)
