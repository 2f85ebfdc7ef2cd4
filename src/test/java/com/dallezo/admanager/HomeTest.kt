/*
 * Checks the signed-in home screens against campaigns made by paidCampaign: dashboard counters and
 * totals, list filters and search, the detail screen, and the notifications inbox. click waits for
 * a node and then presses it, while scrollClick also scrolls into view first. back goes through
 * the activity's back dispatcher on the UI thread, and search replaces the text of the only
 * editable field. The returned campaigns carry the amount, code and invoice fields that the
 * assertions compare with the screen.
 */
package com.dallezo.admanager

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.dallezo.admanager.ui.components.rupees
import com.dallezo.admanager.ui.components.rupeesWithPaise
import com.dallezo.admanager.ui.screens.campaigns.CampaignDetailScreen
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.Test

class HomeTest : AppTest() {
    private fun click(text: String) {
        waitFor(text)
        rule.onNodeWithText(text).performClick()
    }

    /** Clicks [text] in a scrolling column, after scrolling it into view. */
    private fun scrollClick(text: String) {
        waitFor(text)
        rule.onNodeWithText(text).performScrollTo().performClick()
    }

    /**
     * Going through the dispatcher runs the navigation's back handling as the system back button
     * would.
     */
    private fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
    /**
     * Assumes the screen has a single editable node. Clearing it first makes each search replace
     * the last one.
     */
    private fun search(text: String) = rule.onNode(hasSetTextAction()).run { performTextClearance(); performTextInput(text) }

    @Test
    fun dashboardShowsPaidCampaigns() {
        signIn(name = "Ravi Kumar")
        val a = paidCampaign("Monsoon Sale")
        val b = paidCampaign("Festive Offer")
        // The dashboard reloads when its tab comes back.
        click("Campaigns")
        click("Home")
        // Waits for one node carrying both the label and 2, so the reloaded count is seen rather
        // than an earlier one.
        rule.waitUntil(15_000) { rule.onAllNodes(hasText("Total") and hasText("2")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Hello, Ravi").assertExists()
        // Both paid campaigns are under review, so every other status should read 0.
        listOf("In review" to 2, "Active" to 0, "Upcoming" to 0, "Completed" to 0).forEach { (label, n) ->
            rule.onNode(hasText(label) and hasText("$n")).assertExists()
        }
        // rupees formats the sum as the card does, so the check does not depend on grouping or the
        // symbol.
        rule.onNodeWithText(rupees(a.amount + b.amount)).assertExists()
        rule.onNodeWithText(LocalDate.now().format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH))).assertExists()
        // Each paid campaign adds two notices, payment and review, so two campaigns give a badge
        // of 4.
        rule.onNode(hasContentDescription("Notifications") and hasText("4")).assertExists()
        rule.onAllNodesWithText("Moved to under review").onFirst().assertExists()

        scrollClick("Monsoon Sale")
        waitFor("Run again")
        rule.onNodeWithText(a.code).assertExists()
        back()
        scrollClick("See all")
        waitFor("2 total")
        click("Home")
        scrollClick("Create campaign")
        // Leaving home shows up as its section disappearing, because "Create campaign" also labels
        // a home button.
        waitGone("Latest campaigns")
        waitFor("Create campaign")
    }

    @Test
    fun campaignListFiltersAndOpensDetail() {
        signIn()
        paidCampaign("Monsoon Sale")
        val b = paidCampaign("Festive Offer")
        click("Campaigns")
        waitFor("2 total")
        click("Active")
        waitFor("No campaigns here")
        click("In review")
        waitFor("Festive Offer")
        // The list is lazy, so Monsoon Sale may not be composed until it is scrolled to.
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Monsoon Sale"))
        search("monsoon")
        waitGone("Festive Offer")
        // The lowercased code must still match, so search covers codes regardless of case.
        search(b.code.lowercase())
        waitGone("Monsoon Sale")
        click("Festive Offer")

        waitFor("Pricing & payment")
        // performScrollTo fails when no node has the text, so each item in turn must appear on the
        // detail screen.
        listOf("Under review", "Review", "Locations (1)", b.locations.single().name, rupeesWithPaise(b.subtotal),
            rupeesWithPaise(b.gst), rupeesWithPaise(b.amount), b.invoiceNumber!!, "Paid ${b.paidAt}").forEach {
            rule.onNodeWithText(it).performScrollTo()
        }
        click("Invoice")
        waitFor("Billing")
        back()
        click("Run again")
        waitGone("Run again")
        waitFor("Create campaign")

        // An id the server does not know shows the error state.
        rule.runOnUiThread { rule.activity.setContent { CampaignDetailScreen("cmp-unknown", {}, {}, {}) } }
        waitFor("Couldn't load this")
        rule.onNodeWithText("Campaign not found").assertExists()
    }

    @Test
    fun notificationsFilterMarkReadAndOpenCampaign() {
        signIn()
        val c = paidCampaign("Monsoon Sale")
        waitFor("Latest campaigns")
        rule.onNodeWithContentDescription("Notifications").performClick()
        // One paid campaign gives two unread notices: its payment and its move to review.
        waitFor("2 unread")
        click("Payments")
        waitGone("Campaign under review")
        rule.onNodeWithText("Payment successful").assertExists()
        click("Unread")
        waitFor("Campaign under review")
        click("Mark all read")
        waitFor("0 unread")
        waitFor("You're all caught up")
        click("All")
        click("Payment successful")
        waitFor("Run again")
        rule.onNodeWithText(c.code).assertExists()
    }
}
