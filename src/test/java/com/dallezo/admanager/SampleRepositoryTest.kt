/*
 * Checks SampleRepository's in-memory rules directly, with no screen or network. Each refused call
 * must throw IllegalArgumentException with the shown message, and each accepted call changes the
 * sample data that later reads return. failure turns a call into its message, or null when it
 * succeeds.
 */
package com.dallezo.admanager

import com.dallezo.admanager.data.model.LeadSource
import com.dallezo.admanager.data.model.NewLead
import com.dallezo.admanager.data.repo.SampleRepository
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * JOBS.md job 17: the in-memory rules of sample mode. A plain Application keeps AdManagerApp from
 * building the process-wide HTTP client that AppTest's tests set up for themselves.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SampleRepositoryTest {
    private val repo = SampleRepository()

    private suspend fun failure(block: suspend () -> Unit): String? =
        try { block(); null } catch (e: IllegalArgumentException) { e.message }

    @Test
    fun sampleRules() = runTest {
        // The same number fails with the +91 prefix and passes without it, and spaces alone don't
        // make it invalid.
        assertEquals("Enter a valid 10-digit mobile number", failure { repo.sendWhatsAppOtp("+91 90000 12345") })
        assertEquals(null, failure { repo.sendWhatsAppOtp("90000 12345") })
        assertEquals("Enter the 6-digit code", failure { repo.verifyOtp("9000012345", "12345") })
        // A six-digit code signs in as the sample user.
        assertEquals("Ravi Verma", repo.verifyOtp("9000012345", "123456").name)

        assertEquals("Name can't be empty", failure { repo.renameMedia("m3", "  ") })
        // The name is trimmed before it is saved.
        repo.renameMedia("m3", "  Poster  ")
        assertEquals("Poster", repo.mediaLibrary().items.first { it.id == "m3" }.name)
        assertEquals("This file is used in a campaign and can't be deleted", failure { repo.deleteMedia("m2") })
        repo.deleteMedia("m3")
        // Deleting m3 leaves the other two, in this order.
        assertEquals(listOf("m2", "m1"), repo.mediaLibrary().items.map { it.id })

        assertEquals("Name is required", failure { repo.addLead(NewLead("", "", "", "", LeadSource.QR, null, "")) })
        repo.addLead(NewLead("Asha", "9000000001", "", "Bareilly", LeadSource.QR, null, "Rates?"))
        assertEquals(listOf("Asha"), repo.leads().leads.map { it.name })

        assertEquals("Add a subject and a description", failure { repo.raiseTicket("Invoice", " ") })
        repo.raiseTicket("Invoice", "Need a copy")
        assertEquals("Open", repo.tickets().single().status)

        assertEquals("Use at least 8 characters", failure { repo.setPassword("1234567", null) })
        // Eight characters is the shortest accepted password, and the null second argument doesn't
        // cause a refusal.
        assertTrue(failure { repo.setPassword("12345678", null) } == null)
    }
}
