package com.bumptech.glide.load.data

import android.content.ContentResolver
import android.content.res.AssetManager
import android.net.Uri

// Glide's local fetchers under the scrambled names their factories call.

/** The fetcher of the asset [path]: kind 1 an InputStream, else a file descriptor. */
fun j(assetManager: AssetManager, path: String, kind: Int): DataFetcher<*> =
    if (kind == 1) StreamAssetPathFetcher(assetManager, path) else FileDescriptorAssetPathFetcher(assetManager, path)

/** The fetcher of a content Uri: kind 1 an InputStream, else a file descriptor. */
fun a_2(resolver: ContentResolver, uri: Uri, kind: Int): DataFetcher<*> =
    if (kind == 1) StreamLocalUriFetcher(resolver, uri) else FileDescriptorLocalUriFetcher(resolver, uri)
