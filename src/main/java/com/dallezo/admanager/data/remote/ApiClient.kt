package com.dallezo.admanager.data.remote

import com.dallezo.admanager.BuildConfig
import com.dallezo.admanager.data.session.SessionStore

import java.util.concurrent.TimeUnit

import kotlinx.serialization.json.Json

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Factory for the API and the shared OkHttp client behind it.
 */
object ApiClient {

    /** Base URL of the API. */
    private const val BASE_URL = "https://portal.example/api/"

    /** Absolute server origin, for resolving relative `api_url`s. */
    val origin: String by lazy {
        val u = BASE_URL.toHttpUrl()
        "${u.scheme}://${u.host}${if (u.port != HttpUrl.defaultPort(u.scheme)) ":${u.port}" else ""}"
    }

    /** Absolutes a server-relative api_url against [origin]; already-absolute
     * URLs pass through, blank ones give null. */
    fun absolute(url: String?): String? = when {
        url.isNullOrBlank() -> null
        url.startsWith("http://") || url.startsWith("https://") -> url
        else -> "$origin${if (url.startsWith("/")) url else "/$url"}"
    }

    const val SESSION_COOKIE = "sca_session"

    /** The JSON format used by the Retrofit converter. */
    val json: Json = Json {
        ignoreUnknownKeys = true // the server sends extra fields; never crash on them
        coerceInputValues = true // null or unknown enum value -> default instead of an error
        explicitNulls = false    // omit nulls when serializing
    }

    // One process-wide client, built on first use.
    @Volatile
    private var client: OkHttpClient? = null

    /**
     * Double-checked locking: the first call's sessionStore is captured in the client, and later
     * calls with another store still get that first client.
     */
    fun httpClient(sessionStore: SessionStore): OkHttpClient =
        client ?: synchronized(this) {
            client ?: build(sessionStore).also { client = it }
        }

    private fun build(sessionStore: SessionStore): OkHttpClient {
        val host = BASE_URL.toHttpUrl().host
        val builder = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            // Long write timeout for large media uploads.
            .writeTimeout(10, TimeUnit.MINUTES)
            .addInterceptor(Interceptor { chain ->
                val request = chain.request()
                // Only calls to the API host carry the session.
                if (request.url.host != host) return@Interceptor chain.proceed(request)
                val builder = request.newBuilder()
                    .header("X-Client", "android/${BuildConfig.VERSION_NAME}")
                    .removeHeader("Origin")
                    // Default to JSON, but keep a caller-supplied Accept.
                    .let {
                        if (request.header("Accept") == null) it.header("Accept", "application/json")
                        else it
                    }
                // header() replaces any Cookie already on the request, so only the session cookie
                // is sent.
                sessionStore.token?.let { builder.header("Cookie", "$SESSION_COOKIE=$it") }
                val response = chain.proceed(builder.build())
                // Adopt a session token set by the server; a Max-Age=0 /
                // epoch Expires clears the token instead.
                for (header in response.headers("Set-Cookie")) {
                    // From "sca_session=abc; Path=/" the pair is "sca_session=abc" and the value
                    // "abc"; cookies with other names are skipped.
                    val pair = header.substringBefore(';')
                    if (pair.substringBefore('=').trim() != SESSION_COOKIE) continue
                    val value = pair.substringAfter('=', "").trim()
                    // Substring match anywhere in the header, ignoring case.
                    val cleared = header.contains("Max-Age=0", ignoreCase = true) ||
                        header.contains("Expires=Thu, 01 Jan 1970", ignoreCase = true)
                    sessionStore.onServerToken(if (cleared) null else value)
                }
                response
            })
            // Added after the session interceptor, so it logs the rewritten request.
            if (BuildConfig.DEBUG) {
                // BASIC never logs bodies — only method, URL and status.
                val logger = HttpLoggingInterceptor()
                logger.level = HttpLoggingInterceptor.Level.BASIC
                builder.addInterceptor(logger)
            }
        return builder.build()
    }

    /** Build the API. Cheap to call, but the okhttp client it wraps is shared. */
    fun create(sessionStore: SessionStore): AdManagerApi =
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(httpClient(sessionStore))
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(AdManagerApi::class.java)
}
