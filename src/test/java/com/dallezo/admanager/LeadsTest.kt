/*
 * Adds leads through the Leads form and checks the list and its totals. addLead fills the form,
 * leaving the name out when it is null so the refusal can be seen, and types a campaign code only
 * when one is given.
 */
package com.dallezo.admanager

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import org.junit.Test
import org.robolectric.annotation.Config

// Tall enough for the totals, the capture link and both leads without scrolling the lazy list.
@Config(qualifiers = "h1000dp")
class LeadsTest : AppTest() {
    private fun addLead(name: String?, source: String, code: String = "") {
        rule.onNodeWithText("Add lead").performClick()
        waitFor("Save lead")
        if (name != null) rule.onNodeWithText("Name").performTextInput(name)
        rule.onNodeWithText("City").performTextInput("Bareilly")
        // The source chips can sit below the fold of the form, so each is scrolled into view
        // before the click.
        rule.onNodeWithText(source).performScrollTo().performClick()
        if (code.isNotEmpty()) rule.onNodeWithText("Campaign code (optional)").performTextInput(code)
        rule.onNodeWithText("Save lead").performScrollTo().performClick()
    }

    @Test
    fun addedLeadsAreListedWithTheirTotals() {
        signIn()
        rule.onNodeWithText("Leads").performClick()
        waitFor("No leads yet")

        // The server refuses a lead without a name; the form stays with its message.
        addLead(null, "Phone call")
        waitFor("Name is required")
        rule.onNodeWithText("Save lead").assertExists()
        // The form kept its other fields after the refusal, so only the name is typed before
        // saving again.
        rule.onNodeWithText("Name").performTextInput("Asha Rao")
        rule.onNodeWithText("Save lead").performScrollTo().performClick()
        waitFor("Total leads")

        addLead("Vikram Singh", "Walk-in", "CMP-42")
        // Both totals should read 2, one for each successful save, and both leads fall in the
        // current week.
        rule.waitUntil(15_000) { rule.onAllNodes(hasText("Total leads") and hasText("2")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("New this week") and hasText("2")).assertExists()
        listOf("Walk-in", "CMP-42", "Asha Rao", "Phone call").forEach { waitFor(it) }
    }
}
