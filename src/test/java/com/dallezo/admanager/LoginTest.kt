/*
 * Covers the login screen: the legal links, sign-in by WhatsApp code with a resend, Google sign-in
 * through the credential shadow, and a stored session surviving a recreate. type replaces the text
 * of the only editable field, so each step assumes one input on screen. Codes are read from the
 * stub backend by phone, and sessionStore shows what sign-in stored.
 */
package com.dallezo.admanager

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.GoogleSignInStandIn
import stubs.StubBackend

class LoginTest : AppTest() {
    private fun type(text: String) = rule.onNode(hasSetTextAction()).run { performTextClearance(); performTextInput(text) }
    private fun click(text: String) {
        waitFor(text)
        rule.onNodeWithText(text).performScrollTo().performClick()
    }

    @Test
    fun signsInByWhatsAppCode() {
        click("Terms")
        // Robolectric records started activities, and the link's intent data must be the
        // configured URL.
        assertEquals(BuildConfig.TERMS_URL, shadowOf(rule.activity).nextStartedActivity.dataString)
        click("Privacy Policy")
        assertEquals(BuildConfig.PRIVACY_POLICY_URL, shadowOf(rule.activity).nextStartedActivity.dataString)

        // Five digits fail the 10-digit check, which is shown as a message.
        type("98765")
        click("Send code")
        waitFor("Enter a valid 10-digit mobile number")

        val phone = newPhone()
        type(phone)
        click("Send code")
        waitFor("Verify")
        click("Change number")
        waitFor("Send code")
        // Change number returns to the phone step with the number still entered.
        rule.onNodeWithText(phone).assertExists()
        click("Send code")
        waitFor("Resend code in", substring = true)
        val first = StubBackend.lastCode(phone)!!
        // Advancing the Compose clock by 30 seconds ends the resend countdown without real
        // waiting.
        rule.mainClock.advanceTimeBy(30_000)
        waitFor("Resend code")
        click("Resend code")
        waitFor("Resend code in", substring = true)
        // The resend issues a new code, which must differ from the first.
        val second = StubBackend.lastCode(phone)!!
        assertNotEquals(first, second)

        // The replaced code is refused with the server's message, and the screen stays.
        type(first)
        click("Verify")
        waitFor("That code is not right. Check WhatsApp and try again.")
        rule.onNodeWithText("Verify").assertExists()

        type(second)
        click("Verify")
        waitFor("Campaigns")
        waitGone("Verify")
        // The name stored for a new user is built from the phone's last four digits.
        assertEquals("User ${phone.takeLast(4)}", sessionStore.session.value?.name)
    }

    @Test
    fun signsInWithGoogle() {
        waitFor("Continue with Google")
        // Closing the sheet is no error and keeps the login screen.
        GoogleSignInStandIn.account = null
        click("Continue with Google")
        rule.onNodeWithText("Continue with Google").assertIsEnabled()
        rule.onNodeWithText("Send code").assertExists()

        // A fresh subject from newPhone keeps this account apart from any other the backend has
        // seen.
        GoogleSignInStandIn.account = GoogleSignInStandIn.Account("g${newPhone()}", "gita@example.com", "Gita Rao")
        click("Continue with Google")
        waitFor("Hello, Gita")
        assertEquals("Gita Rao", sessionStore.session.value?.name)
    }

    @Test
    fun storedSessionOpensMainAppAndTakesServerName() {
        signIn(name = "Asha Rao")
        // The name is changed through the repository while the session still holds the old one, so
        // only a refresh can bring the new name.
        runBlocking { repo.saveProfile(repo.profile().copy(contactName = "Asha Verma")) }

        // Recreating the activity must open the main app from the stored session, with no login
        // step.
        rule.activityRule.scenario.recreate()
        waitFor("Campaigns")
        rule.onNodeWithText("Send code").assertDoesNotExist()
        // The refresh answers on the main looper, which runs only while the test idles.
        rule.waitUntil(15_000) { rule.waitForIdle(); sessionStore.session.value?.name == "Asha Verma" }
    }
}
