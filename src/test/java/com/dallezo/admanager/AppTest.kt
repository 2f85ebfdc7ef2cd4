package com.dallezo.admanager

import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import coil.Coil
import com.dallezo.admanager.data.model.Campaign
import com.dallezo.admanager.data.model.CampaignDraft
import com.dallezo.admanager.data.model.MediaItem
import com.dallezo.admanager.data.model.NetworkType
import com.dallezo.admanager.data.remote.ApiClient
import com.razorpay.PaymentData
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.LocalDate
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubBackend

/**
 * Starts AdManagerApp and MainActivity as the manifest does, against the stub backend, with no
 * stored session and the default theme.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule(order = 0)
    val fresh = object : ExternalResource() {
        override fun before() {
            StubBackend.start()
            // The DataStore outlives one test's application, so its contents are reset here.
            runBlocking { sessionStore.clear(); sessionStore.setTheme("system") }
        }

        override fun after() = freshClient()
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    fun newPhone(): String = (nextPhone++).toString()

    fun waitFor(text: String, substring: Boolean = false, timeoutMs: Long = 15_000) =
        rule.waitUntil(timeoutMs) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    fun waitGone(text: String, substring: Boolean = false, timeoutMs: Long = 15_000) =
        rule.waitUntil(timeoutMs) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isEmpty() }

    /** Signs in with the WhatsApp code the stub sent, through the app's repository. */
    fun signIn(phone: String = newPhone(), name: String? = null) {
        runBlocking {
            repo.sendWhatsAppOtp(phone)
            var session = repo.verifyOtp(phone, StubBackend.lastCode(phone)!!)
            if (name != null) {
                repo.saveProfile(repo.profile().copy(contactName = name))
                session = session.copy(name = name)
            }
            sessionStore.save(session)
        }
        waitFor("Campaigns")
    }

    fun png(width: Int, height: Int): ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it)
    }.toByteArray()

    fun uploadFile(name: String, bytes: ByteArray): MediaItem {
        val file = File(ApplicationProvider.getApplicationContext<AdManagerApp>().cacheDir, name).apply { writeBytes(bytes) }
        return runBlocking { repo.uploadMedia(Uri.fromFile(file), name) }
    }

    fun sign(orderId: String, paymentId: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(StubBackend.RAZORPAY_KEY_SECRET.toByteArray(), "HmacSHA256"))
        return mac.doFinal("$orderId|$paymentId".toByteArray()).joinToString("") { "%02x".format(it) }
    }

    /** Razorpay's PaymentData as Checkout hands it over; its setters are package-private. */
    fun paymentData(paymentId: String, orderId: String, signature: String) = PaymentData().apply {
        mapOf("setPaymentId" to paymentId, "setOrderId" to orderId, "setSignature" to signature).forEach { (setter, value) ->
            PaymentData::class.java.getDeclaredMethod(setter, String::class.java).apply { isAccessible = true }.invoke(this, value)
        }
    }

    /** A week-long railway campaign, checked out and paid as Checkout and the server leave it. */
    fun paidCampaign(name: String): Campaign {
        val media = uploadFile("$name.png", png(64, 32))
        val start = LocalDate.now().plusDays(1)
        return runBlocking {
            val draft = CampaignDraft(NetworkType.RAILWAY, listOf("loc-bareilly-jn"), start.toString(),
                start.plusDays(6).toString(), 10, name, "Brand Awareness", "", media)
            val order = repo.createCampaign(draft)
            val paymentId = "pay_${order.campaignId}"
            repo.confirmPayment(order.campaignId, paymentId, order.razorpayOrderId, sign(order.razorpayOrderId, paymentId))
            repo.campaign(order.campaignId)
        }
    }

    companion object {
        private var nextPhone = 9_100_000_000L

        /**
         * ApiClient keeps one HTTP client per process, bound to the first SessionStore; the next
         * application must build its own, as a new process would.
         */
        @JvmStatic
        @BeforeClass
        fun freshClient() {
            ApiClient::class.java.getDeclaredField("client").apply { isAccessible = true }.set(ApiClient, null)
            Coil.reset()
        }
    }
}
