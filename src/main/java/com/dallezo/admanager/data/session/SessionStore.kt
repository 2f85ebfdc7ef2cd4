package com.dallezo.admanager.data.session

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.dallezo.admanager.data.model.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** The app's one preferences file, holding the session and the theme. */
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "session")

/**
 * Source of truth for the signed-in session. The token and name persist in
 * DataStore; the current cookie token is also held in memory for synchronous reads.
 */
class SessionStore(private val context: Context) {

    private val tokenKey = stringPreferencesKey("token")
    private val nameKey = stringPreferencesKey("name")
    private val themeKey = stringPreferencesKey("theme")

    private val _session = MutableStateFlow<Session?>(null)
    val session: StateFlow<Session?> = _session.asStateFlow()

    private val _loaded = MutableStateFlow(false)
    val loaded: StateFlow<Boolean> = _loaded.asStateFlow()

    private val _theme = MutableStateFlow("system")
    val theme: StateFlow<String> = _theme.asStateFlow()

    @Volatile
    private var _cookieToken: String? = null

    /** Token currently held in memory, or null when there is none. */
    val cookieToken: String? get() = _cookieToken
    val token: String? get() = _cookieToken

    /**
     * Takes a token reported by the server; a new non-empty token replaces and persists the session token.
     * It runs on network threads, so it and [clear] take turns on the in-memory session.
     */
    fun onServerToken(value: String?): Unit = synchronized(this) {
        // An empty token clears the in-memory token but leaves the session and stored token as
        // they are.
        _cookieToken = value?.takeIf { it.isNotEmpty() }
        val current = _session.value ?: return
        val server = _cookieToken ?: return
        if (server != current.token) {
            _session.value = current.copy(token = server)
            // The write runs on the IO scope, so this returns before it finishes, while in-memory
            // readers already see the new token. It replaces only the token it saw, so a write
            // that lands after a sign-out's clear stores nothing.
            scope.launch { context.dataStore.edit { if (it[tokenKey] == current.token) it[tokenKey] = server } }
        }
    }

    suspend fun load() {
        val prefs = context.dataStore.data.first()
        val storedToken = prefs[tokenKey]
        _session.value = if (storedToken.isNullOrEmpty()) null
        else Session(storedToken, prefs[nameKey] ?: "")
        _cookieToken = storedToken?.takeIf { it.isNotEmpty() }
        _theme.value = prefs[themeKey] ?: "system"
        // Set last, so anyone seeing true also sees session and theme filled in.
        _loaded.value = true
    }

    suspend fun save(session: Session) {
        context.dataStore.edit {
            it[tokenKey] = session.token
            it[nameKey] = session.name
        }
        // Memory changes only after the edit succeeds; if it throws, the old session stays.
        _cookieToken = session.token
        _session.value = session
    }

    suspend fun clear() {
        // Theme is kept across sign-out.
        context.dataStore.edit {
            it.remove(tokenKey)
            it.remove(nameKey)
        }
        synchronized(this) {
            _cookieToken = null
            _session.value = null
        }
    }

    suspend fun setTheme(value: String) {
        context.dataStore.edit { it[themeKey] = value }
        _theme.value = value
    }

    /**
     * Initializers run in order, so no property initializer above may use this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
