// Stand-in for the ad manager's backend server (https://portal.example/api/), for WhatsApp (its
// outbox) and for Razorpay's order and signature side. It keeps everything in memory and serves
// exactly the endpoints of data/remote/AdManagerApi, with the JSON of data/model and data/remote.
// Tests start it in-process; `main` starts it alone. It listens on port 443 of the address that
// portal.example resolves to (stubs/hosts maps it to 127.0.0.1), with the certificate in stubs/stub.p12.
package stubs

import com.dallezo.admanager.data.model.AccountSecurity
import com.dallezo.admanager.data.model.ActivityItem
import com.dallezo.admanager.data.model.AppNotification
import com.dallezo.admanager.data.model.Billing
import com.dallezo.admanager.data.model.Campaign
import com.dallezo.admanager.data.model.CampaignStatus
import com.dallezo.admanager.data.model.Dashboard
import com.dallezo.admanager.data.model.Invoice
import com.dallezo.admanager.data.model.Lead
import com.dallezo.admanager.data.model.LeadStatus
import com.dallezo.admanager.data.model.LeadsOverview
import com.dallezo.admanager.data.model.Location
import com.dallezo.admanager.data.model.MediaType
import com.dallezo.admanager.data.model.MonthSpend
import com.dallezo.admanager.data.model.NetworkType
import com.dallezo.admanager.data.model.NewLead
import com.dallezo.admanager.data.model.PricingRules
import com.dallezo.admanager.data.model.Profile
import com.dallezo.admanager.data.model.Ticket
import com.dallezo.admanager.data.remote.ApiMediaAsset
import com.dallezo.admanager.data.remote.ApiMediaList
import com.dallezo.admanager.data.remote.ApiStorage
import com.dallezo.admanager.data.remote.ApiUploadResult
import com.dallezo.admanager.data.remote.CheckoutBody
import com.dallezo.admanager.data.remote.CheckoutResult
import com.dallezo.admanager.data.remote.GoogleLoginBody
import com.dallezo.admanager.data.remote.LoginResult
import com.dallezo.admanager.data.remote.Me
import com.dallezo.admanager.data.remote.PasswordBody
import com.dallezo.admanager.data.remote.RenameBody
import com.dallezo.admanager.data.remote.SendOtpBody
import com.dallezo.admanager.data.remote.TicketBody
import com.dallezo.admanager.data.remote.VerifyOtpBody
import com.dallezo.admanager.data.remote.VerifyPaymentBody
import com.dallezo.admanager.data.repo.Pricing
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.ByteArrayInputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.security.SecureRandom
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Locale
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.math.roundToLong
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.serializer

object StubBackend {
    const val RAZORPAY_KEY_ID = "rzp_test_stub"
    /** The key secret Razorpay signs payments with; the app never holds it. */
    const val RAZORPAY_KEY_SECRET = "stub_key_secret"
    const val STORAGE_LIMIT = 100L * 1024 * 1024

    private class Refused(val status: Int, message: String) : Exception(message)

    private class User(val id: String, var phone: String?, var googleSub: String? = null) {
        var profile = Profile(mobile = phone.orEmpty(), country = "India")
        var password: String? = null
        val campaigns = mutableListOf<Campaign>()         // newest first
        val orders = mutableMapOf<String, Order>()         // by campaign id
        val media = mutableListOf<ApiMediaAsset>()         // newest first
        val leads = mutableListOf<Pair<Lead, LocalDate>>() // newest first, with the day it came in
        val tickets = mutableListOf<Ticket>()
        val notifications = mutableListOf<AppNotification>()
    }

    private class Order(val id: String, val amountPaise: Long, val mediaId: String, var paidOn: LocalDate? = null)

    private val json = Json { encodeDefaults = true; ignoreUnknownKeys = true; explicitNulls = false }
    private val zone = ZoneId.systemDefault()
    private val day = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH)
    private val stamp = DateTimeFormatter.ofPattern("d MMM, h:mm a", Locale.ENGLISH)
    private val random = SecureRandom()

    private val users = mutableListOf<User>()
    private val sessions = mutableMapOf<String, User>()
    private val codes = mutableMapOf<String, String>()
    private val outbox = mutableListOf<Pair<String, String>>()
    private val files = mutableMapOf<String, ByteArray>()
    private var counter = 100
    private var server: HttpsServer? = null
    private val catalogue: List<Location> by lazy {
        json.decodeFromString(File("stubs/locations.json").readText())
    }

    /** Starts serving once; later calls return at once. */
    @Synchronized
    fun start() {
        if (server != null) return
        val password = "stubpass".toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply {
            File(System.getProperty("javax.net.ssl.trustStore") ?: "stubs/stub.p12").inputStream().use { load(it, password) }
        }
        val ssl = SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance("SunX509").apply { init(keys, password) }.keyManagers, null, null)
        }
        server = HttpsServer.create(InetSocketAddress(InetAddress.getByName("portal.example"), 443), 0).apply {
            httpsConfigurator = HttpsConfigurator(ssl)
            createContext("/api/") { handle(it) }
            start()   // one dispatcher thread: requests are served one at a time
        }
    }

    /** Stops serving, keeping what is stored, so that the app meets a dead connection. */
    @Synchronized
    fun stop() {
        server?.stop(0); server = null
    }

    /** The code last sent by WhatsApp to this 10-digit phone. */
    @Synchronized
    fun lastCode(phone: String): String? =
        outbox.lastOrNull { it.first == phone }?.second?.let { Regex("\\d{6}").find(it)?.value }

    /** The Razorpay order of this phone's latest checkout, as Razorpay's sheet is given it. */
    @Synchronized
    fun lastOrderId(phone: String): String? =
        users.find { it.phone == phone }?.let { u -> u.campaigns.firstOrNull()?.let { u.orders[it.id]?.id } }

    @Synchronized
    private fun handle(ex: HttpExchange) {
        var status = 200
        var type = "application/json"
        val body: ByteArray = try {
            val path = ex.requestURI.path.removePrefix("/api/").trimEnd('/')
            if (path.startsWith("files/")) {
                val bytes = files[path] ?: throw Refused(404, "Not found")
                type = media(path)?.mime ?: "application/octet-stream"
                bytes
            } else route(ex, ex.requestMethod, path).toByteArray()
        } catch (e: Refused) {
            status = e.status
            error(e.message)
        } catch (e: Exception) {
            status = 400
            error(e.message ?: "Bad request")
        }
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun error(message: String?) = """{"error":${JsonPrimitive(message.orEmpty())}}""".toByteArray()

    private inline fun <reified T> HttpExchange.read(): T = json.decodeFromString(requestBody.readBytes().decodeToString())
    private inline fun <reified T> out(value: T): String = json.encodeToString(serializer<T>(), value)
    private const val OK = """{"ok":true}"""

    private fun route(ex: HttpExchange, method: String, path: String): String {
        when ("$method $path") {
            "POST auth/phone/send-otp" -> return sendCode(ex.read<SendOtpBody>().phone)
            "POST auth/phone/verify-otp" -> {
                val b = ex.read<VerifyOtpBody>()
                if (codes[b.phone] != b.code) throw Refused(400, "That code is not right. Check WhatsApp and try again.")
                codes.remove(b.phone)
                val user = users.find { it.phone == b.phone } ?: newUser(b.phone, null)
                return login(ex, user)
            }
            "POST auth/google" -> {
                // Only the credential's payload is decoded. Any token with at least two
                // dot-separated parts, whose middle part is base64url JSON with a sub claim, signs
                // in. Google's own ID-token checks (tokeninfo or its client libraries) would
                // instead reject a token whose signature, issuer, audience or expiry does not
                // hold.
                val claims = runCatching {
                    val payload = ex.read<GoogleLoginBody>().credential.split('.')[1]
                    json.parseToJsonElement(Base64.getUrlDecoder().decode(payload).decodeToString()).jsonObject
                }.getOrNull() ?: throw Refused(401, "Google sign-in failed. Please try again.")
                val sub = claims["sub"]?.jsonPrimitive?.content ?: throw Refused(401, "Google sign-in failed. Please try again.")
                val user = users.find { it.googleSub == sub } ?: newUser(null, sub).also {
                    it.profile = it.profile.copy(
                        contactName = claims["name"]?.jsonPrimitive?.content.orEmpty(),
                        email = claims["email"]?.jsonPrimitive?.content.orEmpty(),
                    )
                }
                return login(ex, user)
            }
            "POST auth/logout" -> {
                session(ex)?.let { sessions.remove(it) }
                ex.responseHeaders.add("Set-Cookie", "sca_session=; Path=/; Max-Age=0")
                return OK
            }
        }
        val token = session(ex)
        val u = sessions[token] ?: throw Refused(401, "Unauthorized")
        val id = path.substringAfter('/', "")
        return when ("$method $path") {
            "GET mobile/me" -> out(Me(u.id, u.profile.contactName, u.profile.contactName.substringBefore(' '),
                u.profile.email, u.phone.orEmpty(), u.profile.businessName.isBlank()))
            "GET mobile/profile" -> out(u.profile)
            "PUT mobile/profile" -> { u.profile = ex.read(); OK }
            "DELETE mobile/account" -> {
                users.remove(u); sessions.values.removeAll { it === u }
                ex.responseHeaders.add("Set-Cookie", "sca_session=; Path=/; Max-Age=0")
                OK
            }
            "POST mobile/account/password" -> {
                val b = ex.read<PasswordBody>()
                if (b.password.length < 8) throw Refused(400, "Use at least 8 characters")
                if (u.password != null && b.current != u.password) throw Refused(400, "Your current password is not right")
                u.password = b.password; OK
            }
            "GET mobile/account/security" -> out(AccountSecurity(u.phone, u.googleSub != null, u.password != null))
            "GET mobile/locations" -> {
                val network = ex.requestURI.query.orEmpty().substringAfter("network=", "").substringBefore('&')
                out(when (network) {
                    "railway" -> catalogue.filter { it.network == NetworkType.RAILWAY }
                    "mall" -> catalogue.filter { it.network == NetworkType.MALL }
                    "mixed" -> catalogue
                    else -> throw Refused(400, "Unknown network")
                })
            }
            "GET mobile/pricing" -> out(PricingRules())
            "POST checkout" -> checkout(u, ex.read())
            "POST payments/verify" -> verifyPayment(u, ex.read())
            "GET mobile/dashboard" -> dashboard(u)
            "GET mobile/campaigns" -> out(u.campaigns.toList())
            "GET mobile/billing" -> billing(u)
            "GET mobile/notifications" -> out(u.notifications.toList())
            "POST mobile/notifications/read-all" -> {
                u.notifications.replaceAll { it.copy(unread = false) }; OK
            }
            "GET mobile/leads" -> out(LeadsOverview(
                total = u.leads.size,
                newThisWeek = u.leads.count { !it.second.isBefore(today().minusDays(6)) },
                converted = u.leads.count { it.first.status == LeadStatus.CONVERTED },
                followUpsDue = u.leads.count { it.first.status == LeadStatus.CONTACTED || it.first.status == LeadStatus.INTERESTED },
                leads = u.leads.map { it.first },
                captureUrl = "https://portal.example/api/leads/capture/${u.id}",
            ))
            "POST mobile/leads" -> {
                val b = ex.read<NewLead>()
                if (b.name.isBlank()) throw Refused(400, "Name is required")
                val lead = Lead("L${++counter}", b.name.trim(), b.phone, b.email, b.city, b.source,
                    b.campaignCode?.takeIf { it.isNotBlank() }, b.enquiry, LeadStatus.NEW, now())
                u.leads.add(0, lead to today()); OK
            }
            "GET mobile/support/tickets" -> out(u.tickets.toList())
            "POST mobile/support/tickets" -> {
                val b = ex.read<TicketBody>()
                if (b.subject.isBlank() || b.description.isBlank()) throw Refused(400, "Add a subject and a description")
                u.tickets.add(0, Ticket("TKT-${++counter}", b.subject, "Open", now())); OK
            }
            "GET media" -> out(ApiMediaList(storage(u), u.media.map { withUsage(u, it) }))
            "POST media/upload" -> upload(u, ex)
            else -> when {
                method == "GET" && path.startsWith("mobile/campaigns/") ->
                    out(u.campaigns.find { it.id == path.removePrefix("mobile/campaigns/") } ?: throw Refused(404, "Campaign not found"))
                method == "PATCH" && path.startsWith("media/") -> {
                    val name = ex.read<RenameBody>().name.trim()
                    if (name.isBlank()) throw Refused(400, "Name can't be empty")
                    val i = u.media.indexOfFirst { it.id == id }.takeIf { it >= 0 } ?: throw Refused(404, "File not found")
                    u.media[i] = u.media[i].copy(name = name); OK
                }
                method == "DELETE" && path.startsWith("media/") -> {
                    val item = u.media.find { it.id == id } ?: throw Refused(404, "File not found")
                    if (ex.requestURI.query != "confirm=1") throw Refused(400, "Confirm the deletion")
                    if (usage(u, id) > 0) throw Refused(409, "This file is used in a campaign and can't be deleted")
                    u.media.remove(item); files.remove(item.url.removePrefix("/api/")); OK
                }
                else -> throw Refused(404, "Not found")
            }
        }
    }

    private fun session(ex: HttpExchange): String? = ex.requestHeaders["Cookie"].orEmpty()
        .flatMap { it.split(';') }.map { it.trim() }
        .firstOrNull { it.startsWith("sca_session=") }?.substringAfter('=')

    private fun today(): LocalDate = LocalDate.now(zone)
    private fun now(): String = OffsetDateTime.now(zone).format(stamp)

    private fun sendCode(phone: String): String {
        if (!Regex("\\d{10}").matches(phone)) throw Refused(400, "Enter a valid 10-digit mobile number")
        val code = (random.nextInt(900_000) + 100_000).toString()
        codes[phone] = code
        // The code is not sent through WhatsApp. It is only added to the in-memory outbox, where
        // lastCode reads it back, and printed on standard output, so no phone receives it.
        outbox += phone to "Your ad manager code is $code. It expires in 10 minutes."
        println("[WhatsApp to $phone] ${outbox.last().second}")
        return OK
    }

    private fun newUser(phone: String?, sub: String?) = User("u${++counter}", phone, sub).also { users += it }

    private fun login(ex: HttpExchange, user: User): String {
        val token = UUID.randomUUID().toString()
        sessions[token] = user
        ex.responseHeaders.add("Set-Cookie", "sca_session=$token; Path=/; HttpOnly")
        val isNew = user.campaigns.isEmpty() && user.profile.businessName.isBlank()
        return out(LoginResult(ok = true, isNew = isNew, needsProfile = user.profile.businessName.isBlank()))
    }

    private fun media(path: String) = users.firstNotNullOfOrNull { u -> u.media.find { it.url == "/api/$path" } }

    private fun usage(u: User, mediaId: String) = u.orders.values.count { it.mediaId == mediaId }

    private fun withUsage(u: User, a: ApiMediaAsset) = a.copy(
        usageCount = usage(u, a.id),
        liveCampaigns = u.campaigns.count { it.status == CampaignStatus.ACTIVE && u.orders[it.id]?.mediaId == a.id },
    )

    private fun storage(u: User): ApiStorage {
        val used = u.media.sumOf { it.sizeBytes }
        return ApiStorage(used, STORAGE_LIMIT, STORAGE_LIMIT - used, u.media.size)
    }

    private fun upload(u: User, ex: HttpExchange): String {
        val name = URLDecoder.decode(ex.requestHeaders.getFirst("X-File-Name") ?: "file", "UTF-8")
        val mime = ex.requestHeaders.getFirst("Content-Type")?.substringBefore(';') ?: "application/octet-stream"
        val bytes = ex.requestBody.readBytes()
        if (!mime.startsWith("image/") && !mime.startsWith("video/")) throw Refused(415, "Upload an image or a video")
        if (storage(u).used + bytes.size > STORAGE_LIMIT) throw Refused(413, "Not enough storage left for this file")
        val id = "m${++counter}"
        val image = if (mime.startsWith("image/")) ImageIO.read(ByteArrayInputStream(bytes)) else null
        val url = "/api/files/$id/${name.replace(Regex("[^A-Za-z0-9._-]"), "_")}"
        files[url.removePrefix("/api/")] = bytes
        val asset = ApiMediaAsset(
            id = id, name = name, fileName = name, url = url,
            thumbnailUrl = url.takeIf { image != null },
            mediaType = if (mime.startsWith("video/")) "video" else "image", mime = mime,
            sizeBytes = bytes.size.toLong(), width = image?.width, height = image?.height,
            createdAt = OffsetDateTime.now(zone).toString(),
        )
        u.media.add(0, asset)
        return out(ApiUploadResult(asset, storage(u)))
    }

    private fun checkout(u: User, b: CheckoutBody): String {
        if (b.name.isBlank()) throw Refused(400, "Give your campaign a name")
        val network = when (b.network) {
            "railway" -> NetworkType.RAILWAY
            "mall" -> NetworkType.MALL
            "all" -> NetworkType.MIXED
            else -> throw Refused(400, "Unknown network")
        }
        if (b.venueIds.isEmpty()) throw Refused(400, "Select at least one location")
        val locations = b.venueIds.map { v -> catalogue.find { it.id == v } ?: throw Refused(400, "Unknown location $v") }
        val start = runCatching { LocalDate.parse(b.startDate) }.getOrNull()
        val end = runCatching { LocalDate.parse(b.endDate) }.getOrNull()
        if (start == null || end == null) throw Refused(400, "Pick start and end dates")
        if (start.isBefore(today())) throw Refused(400, "Start date can't be in the past")
        if (end.isBefore(start)) throw Refused(400, "End date must be after start date")
        val creative = b.creatives.firstOrNull() ?: throw Refused(400, "Choose a file for your campaign")
        val asset = u.media.find { it.id == creative.mediaAssetId } ?: throw Refused(400, "That file is not in your media library")
        val rules = PricingRules()
        val days = (end.toEpochDay() - start.toEpochDay() + 1).toInt()
        val quote = Pricing.quote(rules, locations, days, b.adSeconds)
        val n = ++counter
        val campaign = Campaign(
            id = "c$n", code = "CMP-${today().year}-%06d".format(n), name = b.name.trim(),
            status = CampaignStatus.PAYMENT_PENDING, startDate = start.format(day), endDate = end.format(day),
            days = days, amount = quote.total, locationCount = locations.size, objective = b.objective,
            network = network.label, adSlotSec = b.adSeconds,
            estimatedPlays = rules.playsPerScreenPerDay * days * locations.sumOf { it.screens },
            creativeName = asset.name,
            creativeInfo = asset.mediaType.uppercase() + (if (asset.width != null) " · ${asset.width}×${asset.height}" else ""),
            creativeUrl = "https://portal.example${asset.url}",
            creativeThumbnailUrl = asset.thumbnailUrl?.let { "https://portal.example$it" },
            creativeType = if (asset.mediaType == "video") MediaType.VIDEO else MediaType.IMAGE,
            locations = locations, subtotal = quote.subtotal - quote.discount, gst = quote.gst,
            activity = listOf(ActivityItem("Created — awaiting payment", now(), "info")),
        )
        // The id takes Razorpay's order_ form and the amount is in paise, the smallest unit that
        // Razorpay's Orders API takes. The order is only kept in this map and is never created at
        // Razorpay. So a real Razorpay checkout sheet cannot find it, and only a payment signature
        // computed with RAZORPAY_KEY_SECRET for this id passes verifyPayment.
        val order = Order("order_${UUID.randomUUID().toString().replace("-", "").take(14)}",
            (quote.total * 100).roundToLong(), asset.id)
        u.campaigns.add(0, campaign)
        u.orders[campaign.id] = order
        return out(CheckoutResult(campaign.id, campaign.code, order.id, order.amountPaise, testMode = true, keyId = RAZORPAY_KEY_ID))
    }

    /** Razorpay's signature of a payment: hex HMAC-SHA256 of "orderId|paymentId" under the key secret. */
    private fun signature(orderId: String, paymentId: String): String {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(RAZORPAY_KEY_SECRET.toByteArray(), "HmacSHA256")) }
        return mac.doFinal("$orderId|$paymentId".toByteArray()).joinToString("") { "%02x".format(it) }
    }

    private fun verifyPayment(u: User, b: VerifyPaymentBody): String {
        val i = u.campaigns.indexOfFirst { it.id == b.campaignId }.takeIf { it >= 0 } ?: throw Refused(404, "Campaign not found")
        val order = u.orders.getValue(b.campaignId)
        if (b.orderId != order.id || b.signature != signature(b.orderId, b.razorpayPaymentId)) {
            throw Refused(400, "We couldn't verify this payment")
        }
        val c = u.campaigns[i]
        if (order.paidOn != null) return OK
        order.paidOn = today()
        val invoice = "INV-${today().year}-%06d".format(++counter)
        val paid = "Payment of ${inr(c.amount)} received"
        u.campaigns[i] = c.copy(
            status = CampaignStatus.UNDER_REVIEW, invoiceNumber = invoice, paidAt = now(),
            activity = listOf(ActivityItem("Moved to under review", now(), "warning"), ActivityItem(paid, now(), "success")) + c.activity,
        )
        u.notifications.add(0, AppNotification("n${++counter}", "Payment successful",
            "${inr(c.amount)} received for ${c.name}. Invoice $invoice generated.", now(), "payment", true, c.id))
        u.notifications.add(0, AppNotification("n${++counter}", "Campaign under review",
            "${c.name} is being reviewed. You'll be notified once it's approved.", now(), "review", true, c.id))
        return OK
    }

    private fun inr(amount: Double) = "₹" + String.format(Locale("en", "IN"), "%,.0f", amount)

    private fun paid(u: User) = u.campaigns.filter { u.orders[it.id]?.paidOn != null }

    private fun dashboard(u: User): String {
        val paid = paid(u)
        val live = u.campaigns.filter { it.status == CampaignStatus.ACTIVE }.flatMap { it.locations }.distinctBy { it.id }
        val month = DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)
        return out(Dashboard(
            firstName = u.profile.contactName.substringBefore(' '),
            totalCampaigns = u.campaigns.size,
            active = u.campaigns.count { it.status == CampaignStatus.ACTIVE || it.status == CampaignStatus.PAUSED },
            underReview = u.campaigns.count { it.status == CampaignStatus.UNDER_REVIEW || it.status == CampaignStatus.APPROVED },
            upcoming = u.campaigns.count { it.status == CampaignStatus.SCHEDULED },
            completed = u.campaigns.count { it.status == CampaignStatus.COMPLETED },
            totalSpend = paid.sumOf { it.amount },
            monthlySpend = (5 downTo 0).map { back ->
                val m = today().minusMonths(back.toLong())
                MonthSpend(m.format(month), paid.filter {
                    val on = u.orders.getValue(it.id).paidOn!!
                    on.year == m.year && on.month == m.month
                }.sumOf { it.amount })
            },
            liveScreens = live.sumOf { it.screens },
            liveScreenCategory = live.map { it.category }.distinct().joinToString(", "),
            latest = u.campaigns.take(3),
            recentActivity = u.campaigns.flatMap { it.activity }.take(4),
            unreadNotifications = u.notifications.count { it.unread },
        ))
    }

    private fun billing(u: User): String {
        val paid = paid(u)
        val last = paid.maxByOrNull { u.orders.getValue(it.id).paidOn!! }
        return out(Billing(
            totalPaid = paid.sumOf { it.amount },
            successfulPayments = paid.size,
            gstPaid = paid.sumOf { it.gst },
            lastPayment = last?.amount ?: 0.0,
            lastPaymentDate = last?.let { u.orders.getValue(it.id).paidOn!!.format(day) }.orEmpty(),
            awaiting = u.campaigns.filter { it.status == CampaignStatus.PAYMENT_PENDING }.sumOf { it.amount },
            invoices = paid.map {
                Invoice(it.invoiceNumber!!, it.name, u.orders.getValue(it.id).paidOn!!.format(day), it.amount, it.gst, "Paid")
            },
        ))
    }
}

/** Serves the stub alone until stopped, printing what its WhatsApp outbox delivers. */
fun main() {
    StubBackend.start()
    println("Stub backend on https://portal.example/api/ (${InetAddress.getByName("portal.example").hostAddress}:443). Ctrl+C stops it.")
    Thread.currentThread().join()
}
