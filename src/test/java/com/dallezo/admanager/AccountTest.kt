package com.dallezo.admanager

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.dallezo.admanager.data.session.SessionStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class AccountTest : AppTest() {
    /** Signs in with a fresh phone and opens the More tab. */
    private fun more(name: String? = null) {
        signIn(name = name)
        rule.onNodeWithText("More").performClick()
        waitFor("Log out")
    }

    private fun open(row: String, marker: String) {
        click(row)
        waitGone("Log out")
        waitFor(marker)
    }

    private fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /** The session is gone and [screen] with it: the login screen shows. */
    private fun signedOut(screen: String) {
        rule.waitUntil(15_000) { rule.waitForIdle(); sessionStore.session.value == null }
        waitGone(screen)
    }

    // The toast is posted on the main looper, which runs while the test idles.
    private fun waitToast(text: String) = rule.waitUntil(15_000) { rule.waitForIdle(); ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun moreOpensEachDestinationAndLogsOut() {
        more("Meera Nair")
        waitFor("Meera Nair")
        for ((row, marker) in listOf(
            "Media library" to "Media library", "Billing & invoices" to "Invoices (0)", "Notifications" to "Mark all read",
            "Business profile" to "Save changes", "Settings" to "Sign-in methods", "Help & support" to "Raise a ticket",
        )) {
            open(row, marker)
            back()
            waitFor("Log out")
        }
        click("Log out")
        signedOut("Log out")
    }

    @Test
    fun profileSavesEveryField() {
        more()
        val fields = listOf("Business name", "Contact name", "Email", "Mobile", "City", "State", "Country")
        open("Business profile", "Save changes")
        fields.forEach { rule.onNodeWithText(it).performTextReplacement("$it value") }
        click("Save changes")
        waitFor("Log out")
        open("Business profile", "Save changes")
        fields.forEach { waitFor("$it value") }
    }

    @Test
    fun passwordNeedsEightCharactersThenTheCurrentOne() {
        more()
        open("Settings", "Set password")
        val field = "New password (at least 8 characters)"
        rule.onNodeWithText(field).performTextInput("short77")
        click("Set password")
        waitToast("Use at least 8 characters")
        rule.onNodeWithText(field).performTextReplacement("long8888")
        click("Set password")
        waitToast("Password set")
        waitFor("Set")
        rule.onNodeWithText("Current password").performTextInput("wrong888")
        rule.onNodeWithText(field).performTextInput("other888")
        click("Change password")
        waitToast("Your current password is not right")
    }

    @Test
    fun themeSurvivesRestartAndDeleteAccountSignsOut() {
        more()
        open("Settings", "Sign-in methods")
        click("Dark")
        rule.waitUntil(5_000) { sessionStore.theme.value == "dark" }
        rule.activityRule.scenario.recreate()
        val stored = SessionStore(ApplicationProvider.getApplicationContext()).apply { runBlocking { load() } }
        assertEquals("dark", stored.theme.value)

        waitFor("Sign-in methods")
        click("Delete account")
        waitFor("Delete your account?")
        rule.onNodeWithText("Cancel").performClick()
        waitGone("Delete your account?")
        assertNotNull(sessionStore.session.value)
        click("Delete account")
        rule.onNodeWithText("Delete").performClick()
        signedOut("Sign-in methods")
    }

    @Test
    fun billingListsThePaidInvoice() {
        more()
        val campaign = paidCampaign("Festive Week")
        open("Billing & invoices", "Invoices (1)")
        waitFor(campaign.invoiceNumber!!)
        waitFor("Festive Week", substring = true)
    }

    @Test
    fun ticketNeedsASubjectAndIsListed() {
        more()
        open("Help & support", "Your tickets (0)")
        rule.onNodeWithText("Describe the problem").performTextInput("The screen at the station shows nothing.")
        click("Submit ticket")
        waitFor("Add a subject and a description")
        rule.onNodeWithText("Subject").performTextInput("Blank screen")
        click("Submit ticket")
        waitFor("Your tickets (1)")
        waitFor("Blank screen")
    }
}
