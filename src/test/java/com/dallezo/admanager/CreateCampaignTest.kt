/*
 * Drives the campaign wizard end to end through Compose semantics. The tap and toCreativeStep
 * extensions give each test one route to step 5, where it names the campaign, picks a creative,
 * and then pays or fails to pay. Payment is simulated by reading the order id that the stub
 * backend issued for the phone, then calling the activity's Razorpay callbacks on the UI thread.
 * For that reason paid must only run after the waiting text shows. Tests that read stub orders
 * sign in with a fresh phone, since orders are looked up by phone.
 */
package com.dallezo.admanager

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.razorpay.Checkout
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.StubBackend

/** Waits for [text] and clicks it, scrolling to it first when it sits in a scrolling column. */
fun AppTest.tap(text: String, substring: Boolean = false) {
    // Waiting first keeps the click from racing a node that is still being composed. The substring
    // flag lets callers match labels such as "Pay ₹…" by a fragment.
    waitFor(text, substring)
    // performScrollTo throws on a node with no scrollable parent, so runCatching swallows that and
    // the click still goes to the same node.
    rule.onNodeWithText(text, substring).apply { runCatching { performScrollTo() } }.performClick()
}

/** Opens the wizard and books Bareilly City for a week from today at 10 sec, up to step 5. */
fun AppTest.toCreativeStep(open: Boolean = true) {
    // open = false lets a caller that already reached step 1 another way, such as the media
    // library's Advertise, reuse the rest of the route.
    if (open) rule.onNodeWithContentDescription("Create campaign").performClick()
    tap("Railway Network"); tap("Save & Continue")
    tap("Bareilly City"); tap("Save & Continue")
    tap("7 days"); tap("Save & Continue")
    // Step 4 needs no input on this route, so a plain continue moves past it.
    tap("Save & Continue")
    // Waiting on the step counter makes sure step 5 is showing before callers type the name.
    waitFor("5 of 6", substring = true)
}

class CreateCampaignTest : AppTest() {
    /** Razorpay's answer to the open Checkout, as it reaches MainActivity: paid, signed unless [signature]. */
    private fun paid(phone: String, paymentId: String, signature: String? = null) {
        // The order exists only once Checkout is waiting, so a lookup any earlier could be null
        // and fail the !!.
        waitFor("Waiting for payment…")
        val order = StubBackend.lastOrderId(phone)!!
        // With no signature given, sign builds the matching one from the order and payment id. A
        // passed value such as "forged" is used as it stands.
        val data = paymentData(paymentId, order, signature ?: sign(order, paymentId))
        // onPaymentSuccess is an activity callback, so it runs on the UI thread, as Checkout would
        // call it.
        rule.runOnUiThread { rule.activity.onPaymentSuccess(paymentId, data) }
    }

    /**
     * Matches only an editable node that carries the label, not plain text with the same words.
     */
    private fun name(text: String) = rule.onNode(hasSetTextAction() and hasText("Campaign name")).performTextInput(text)

    @Test
    fun wizardToPaidCampaign() {
        val phone = newPhone()
        signIn(phone)
        toCreativeStep()
        name("Spring sale")
        tap("Brand Awareness")
        // A fresh library is empty, so the creative comes from the system picker.
        tap("Choose a file")
        answerPicker("spring.png", "image/png", png(64, 32))
        waitFor("Selected: spring.png")
        tap("Save & Continue")
        // 7 days of ₹180 plus 18% GST.
        tap("Pay ₹1,487")
        paid(phone, "pay_spring")
        waitFor("Payment successful")
        waitFor("₹1,487 paid. Your campaign is now under review.")
        tap("View campaign")
        waitFor("Pricing & payment")
        // Scrolling to a node containing "INV-" proves an invoice number is shown without
        // depending on its digits.
        rule.onNodeWithText("INV-", substring = true).performScrollTo()
        rule.onNodeWithText("Under review").assertExists()
        rule.onNodeWithContentDescription("Back").performClick()
        waitFor("1 total")
        rule.onNodeWithText("Spring sale").assertExists()
        // onFirst is used because a single-node finder fails if the list shows the label more than
        // once.
        rule.onAllNodesWithText("Under review").onFirst().assertExists()
    }

    @Test
    fun cancelledThenUnconfirmedPayment() {
        val phone = newPhone()
        signIn(phone)
        // Uploading first puts autumn.png in the library, so step 5 offers it by name instead of
        // the system picker.
        uploadFile("autumn.png", png(64, 32))
        toCreativeStep()
        name("Autumn")
        tap("Brand Awareness"); tap("autumn.png"); tap("Save & Continue")
        tap("Pay", substring = true)
        waitFor("Waiting for payment…")
        rule.runOnUiThread {
            // The activity gets the cancel code and Razorpay-style error JSON, and the screen is
            // expected to show "Payment cancelled".
            rule.activity.onPaymentError(Checkout.PAYMENT_CANCELED, """{"error":{"description":"Payment cancelled by user"}}""", null)
        }
        waitFor("Payment cancelled")
        // Try again opens Checkout on the same order; an answer whose signature is wrong is not confirmed.
        tap("Try again")
        paid(phone, "pay_autumn", signature = "forged")
        waitFor("Payment not confirmed")
        waitFor("We couldn't verify this payment")
        // After a cancel and a refused answer, the repository still holds exactly one campaign.
        assertEquals(1, runBlocking { repo.campaigns() }.size)
    }

    @Test
    fun eachStepRefusesWithItsMessage() {
        signIn()
        rule.onNodeWithContentDescription("Create campaign").performClick()
        // Each refusal is checked twice: its message shows, and the counter still reads the same
        // step.
        fun refused(message: String, step: String) {
            tap("Save & Continue"); waitFor(message); waitFor(step, substring = true)
        }
        refused("Choose a network", "1 of 6")
        tap("Railway Network"); tap("Save & Continue")
        refused("Select at least one location", "2 of 6")
        tap("Bareilly City"); tap("Save & Continue")
        // The past start is set before tapping the duration, so step 3 holds a range that it must
        // refuse.
        pickStart(LocalDate.now().minusDays(1)); tap("7 days")
        refused("Start date can't be in the past", "3 of 6")
        // Today is accepted as a start, so the same duration now passes.
        pickStart(LocalDate.now()); tap("7 days"); tap("Save & Continue")
        tap("Save & Continue")
        refused("Give your campaign a name", "5 of 6")
        name("Monsoon"); tap("Festival Offer")
        refused("Choose a file from your Media library or upload one", "5 of 6")
    }

    /** Types [date] into the start date's picker, in its text mode. */
    private fun pickStart(date: LocalDate) {
        tap("Start date")
        rule.onNodeWithContentDescription("Switch to text input mode").performClick()
        // The date field is cleared first, because it may already hold a date. The digits are then
        // typed as month, day, year with no separators.
        rule.onNode(hasSetTextAction() and hasText("Date", substring = true)).apply { performTextClearance() }
            .performTextInput(date.format(DateTimeFormatter.ofPattern("MMddyyyy")))
        tap("OK")
    }
}
