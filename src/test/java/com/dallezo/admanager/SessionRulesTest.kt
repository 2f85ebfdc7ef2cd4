package com.dallezo.admanager

import com.dallezo.admanager.data.model.LeadSource
import com.dallezo.admanager.data.model.NewLead
import com.dallezo.admanager.data.model.Session
import com.dallezo.admanager.data.session.SessionStore
import com.dallezo.admanager.ui.screens.account.signOutAndClear
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import stubs.StubBackend

/** JOBS.md job 16, through the RemoteRepository that AdManagerApp builds. */
class SessionRulesTest : AppTest() {
    private fun failure(block: suspend () -> Unit): String? =
        runCatching { runBlocking { block() } }.exceptionOrNull()?.message

    @Test
    fun sessionRules() = runBlocking {
        val phone = newPhone()
        signIn(phone)
        val first = sessionStore.session.value!!.token

        // A later login's cookie replaces the stored token, in memory and on disk.
        repo.sendWhatsAppOtp(phone)
        repo.verifyOtp(phone, StubBackend.lastCode(phone)!!)
        val second = sessionStore.session.value!!.token
        assertNotEquals(first, second)
        assertEquals(second, SessionStore(AdManagerApp.instance).apply { load() }.session.value!!.token)

        // The server's "error" text becomes the message; a wrong code is refused.
        assertEquals("Name is required", failure { repo.addLead(NewLead(" ", "", "", "", LeadSource.MANUAL, null, "")) })
        assertEquals("That code is not right. Check WhatsApp and try again.", failure { repo.verifyOtp(phone, "000000") })

        // A transport failure gives the no-connection message.
        StubBackend.stop()
        try {
            assertEquals("No internet connection. Check your network and try again.", failure { repo.campaigns() })
        } finally {
            StubBackend.start()
        }

        // Sign-out ends the server session, clears the cookie and the session, and keeps the theme.
        sessionStore.setTheme("dark")
        signOutAndClear()
        assertNull(sessionStore.cookieToken)
        assertNull(sessionStore.session.value)
        assertEquals("dark", SessionStore(AdManagerApp.instance).apply { load() }.theme.value)

        // A 401 while signed in clears the session.
        sessionStore.save(Session(second, "Old"))
        assertEquals("Your session has expired. Please sign in again.", failure { repo.dashboard() })
        assertNull(sessionStore.session.value)

        // New tokens that responses bring on a network thread while the user signs out do not
        // bring the session back, in memory or on disk.
        signIn(phone)
        val arriving = AtomicBoolean(true)
        val network = thread { var n = 0; while (arriving.get()) sessionStore.onServerToken("late-${n++}") }
        signOutAndClear()
        arriving.set(false); network.join()
        delay(200) // the store's token writes finish
        assertNull(sessionStore.session.value)
        assertNull(SessionStore(AdManagerApp.instance).apply { load() }.session.value)
    }
}
