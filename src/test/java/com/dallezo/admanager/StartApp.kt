/*
 * Starts the app under the test harness and prints the text of each screen. printScreen walks
 * every root of the unmerged semantics tree depth-first, printing each node's text and content
 * descriptions. When the phone system property is set, it signs in with the stub backend's code
 * and prints the main screen. It then recreates the activity to print what the stored session
 * opens.
 */
package com.dallezo.admanager

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Test
import stubs.StubBackend

/**
 * The README's start command (`mvn -q test -Dtest=StartApp`): starts the app and prints what its
 * screen shows. With -Dphone it signs in as a user does, then starts the app again.
 */
class StartApp : AppTest() {
    private fun printScreen(title: String) {
        rule.waitForIdle()
        println("===== $title")
        fun walk(node: SemanticsNode) {
            val c = node.config
            (c.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it) } ?: c.getOrNull(SemanticsProperties.Text))
                ?.forEach { if (it.isNotBlank()) println(it) }
            // Descriptions are bracketed to set them apart from visible text.
            c.getOrNull(SemanticsProperties.ContentDescription)?.forEach { println("[$it]") }
            node.children.forEach(::walk)
        }
        // The unmerged tree gives each child's own text, rather than parents' merged copies.
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach(::walk)
    }

    @Test
    fun start() {
        waitFor("Sign in")
        printScreen("Started")
        // Without the property, the run stops after the first screen.
        val phone = System.getProperty("phone") ?: return
        rule.onNodeWithText("Mobile number").performTextInput(phone)
        rule.onNodeWithText("Send code").performClick()
        waitFor("6-digit code")
        rule.onNodeWithText("6-digit code").performTextInput(StubBackend.lastCode(phone)!!)
        rule.onNodeWithText("Verify").performClick()
        waitFor("Campaigns")
        printScreen("Signed in")
        rule.activityRule.scenario.recreate()
        waitFor("Campaigns")
        printScreen("Started again")
    }
}
