package com.dallezo.admanager.data.repo

import android.content.ContentResolver
import android.net.Uri
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/**
 * Streams a content Uri as the request body without holding the whole file
 * in memory. The stream is opened afresh on every write, and [length] is
 * reported as the Content-Length.
 */
internal fun uploadBodyFor(
    resolver: ContentResolver,
    uri: Uri,
    type: String,
    length: Long,
): RequestBody {
    return object : RequestBody() {
        /**
         * An unparsable type gives null, so no Content-Type is sent.
         */
        override fun contentType(): MediaType? = type.toMediaTypeOrNull()

        /**
         * Must equal the bytes the stream yields.
         */
        override fun contentLength(): Long = length

        override fun writeTo(sink: BufferedSink) {
            // Reopened on every write so a repeated write starts from the beginning; use closes it
            // even when writing fails.
            val source = resolver.openInputStream(uri)?.source()
                ?: throw IOException("Could not read the selected file")
            source.use { sink.writeAll(it) }
        }
    }
}
