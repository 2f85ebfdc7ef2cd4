/*
 * Implements the repository over the admanager API, and nearly every operation runs inside call.
 * call rethrows cancellation, turns HTTP and I/O failures into an IllegalStateException carrying a
 * user-facing message, and clears the shared sessionStore on a 401 while a session exists. The OTP
 * and Google logins first post their credentials, then build a Session from the token sessionStore
 * holds and the name from api.me(). Media assets are mapped into MediaItem with Kolkata-time
 * upload dates and absolute URLs. Uploads take the MIME type and size from the content resolver
 * before sending.
 */
package com.dallezo.admanager.data.repo

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.dallezo.admanager.sessionStore
import com.dallezo.admanager.data.model.AccountSecurity
import com.dallezo.admanager.data.model.AppNotification
import com.dallezo.admanager.data.model.Billing
import com.dallezo.admanager.data.model.Campaign
import com.dallezo.admanager.data.model.CampaignDraft
import com.dallezo.admanager.data.model.Dashboard
import com.dallezo.admanager.data.model.LeadsOverview
import com.dallezo.admanager.data.model.Location
import com.dallezo.admanager.data.model.MediaItem
import com.dallezo.admanager.data.model.MediaLibrary
import com.dallezo.admanager.data.model.MediaStatus
import com.dallezo.admanager.data.model.MediaType
import com.dallezo.admanager.data.model.NetworkType
import com.dallezo.admanager.data.model.NewLead
import com.dallezo.admanager.data.model.PaymentOrder
import com.dallezo.admanager.data.model.PricingRules
import com.dallezo.admanager.data.model.Profile
import com.dallezo.admanager.data.model.Session
import com.dallezo.admanager.data.model.Ticket
import com.dallezo.admanager.data.remote.AdManagerApi
import com.dallezo.admanager.data.remote.ApiClient
import com.dallezo.admanager.data.remote.ApiMediaAsset
import com.dallezo.admanager.data.remote.GoogleLoginBody
import com.dallezo.admanager.data.remote.PasswordBody
import com.dallezo.admanager.data.remote.RenameBody
import com.dallezo.admanager.data.remote.SendOtpBody
import com.dallezo.admanager.data.remote.TicketBody
import com.dallezo.admanager.data.remote.VerifyOtpBody
import com.dallezo.admanager.data.remote.VerifyPaymentBody
import java.io.IOException
import java.net.URLEncoder
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import retrofit2.HttpException
import kotlin.math.roundToInt

/**
 * The live [AdRepository], backed by the admanager API.
 */
class RemoteRepository(private val context: Context, internal val api: AdManagerApi) : AdRepository {

    /**
     * Runs one API call, turning transport and HTTP failures into an
     * [IllegalStateException] with a user-facing message. A 401 while a
     * session exists means it expired, so the session is cleared.
     */
    private suspend fun <T> call(block: suspend () -> T): T {
        try {
            return block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            // Expects a JSON object with an "error" field, so {"error":"Invalid code"} yields
            // "Invalid code". A non-JSON body, a non-object body or a missing field gives null,
            // and the status-based text below is used instead.
            val serverMessage = try {
                e.response()?.errorBody()?.string()?.let { body ->
                    ApiClient.json.parseToJsonElement(body)
                        .jsonObject["error"]?.jsonPrimitive?.content
                }
            } catch (_: Exception) {
                null
            }
            // This runs before the message is chosen, so any 401 signs the user out even when the
            // server sent its own text. A 401 with no stored session, such as a failed login,
            // leaves the store untouched.
            if (e.code() == 401 && sessionStore.session.value != null) sessionStore.clear()
            val friendly = when {
                // A server message of exactly "Unauthorized" counts as generic, so a 401 with
                // {"error":"Unauthorized"} shows the session-expired text instead.
                !serverMessage.isNullOrBlank() && serverMessage != "Unauthorized" -> serverMessage
                else -> when (e.code()) {
                    401 -> "Your session has expired. Please sign in again."
                    403 -> "You don't have access to this."
                    404 -> "Not found."
                    413 -> "This file is too large."
                    429 -> "Too many attempts. Please wait a minute and try again."
                    in 500..599 -> "Our server is having trouble. Please try again shortly."
                    else -> "Request failed (${e.code()})."
                }
            }
            // The HttpException is kept as the cause so the status and body can still be
            // inspected.
            throw IllegalStateException(friendly, e)
        } catch (e: IOException) {
            throw IllegalStateException("No internet connection. Check your network and try again.", e)
        }
    }

    /** The last ten digits of a phone number. */
    private fun digits(phone: String): String = phone.filter(Char::isDigit).takeLast(10)

    /**
     * The number is cut down to ten digits, so "+91 98765-43210" is sent as "9876543210".
     * verifyOtp applies the same rule, so both requests name the same number.
     */
    override suspend fun sendWhatsAppOtp(phone: String) = call {
        api.sendOtp(SendOtpBody(digits(phone)))
    }

    /**
     * Builds the session from the cookie token the login left behind, named
     * after the account or, failing that, the phone's last four digits.
     */
    private suspend fun sessionAfterLogin(phone: String? = null): Session {
        // The token is read only after the login request has returned. If it is null, error throws
        // an IllegalStateException, which call lets through unchanged because it only catches HTTP
        // and I/O failures.
        val token = sessionStore.cookieToken
            ?: error("The server accepted the code but didn't start a session. Please update the server and try again.")
        // A failing name lookup is swallowed so that a login that already succeeded is not lost. A
        // blank name then falls back, so phone "9876543210" gives "User 3210" and a Google login
        // with no phone gives "".
        val name = try {
            api.me().name
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            ""
        }.ifBlank { phone?.let { "User ${it.takeLast(4)}" } ?: "" }
        // The session is returned to the caller and not saved here.
        return Session(token, name)
    }

    override suspend fun verifyOtp(phone: String, code: String) = call {
        // The code is trimmed so that pasted whitespace doesn't fail verification.
        api.verifyOtp(VerifyOtpBody(digits(phone), code.trim()))
        sessionAfterLogin(digits(phone))
    }

    override suspend fun signInWithGoogle(idToken: String) = call {
        api.googleLogin(GoogleLoginBody(idToken))
        sessionAfterLogin()
    }

    override suspend fun refreshSession() = call {
        // me() is called even with no stored session; a 401 here still goes through call and
        // clears the store.
        val me = api.me()
        val current = sessionStore.session.value
        // Only rewrite the stored session when the name actually changed.
        if (current != null && current.name != me.name) {
            // Prefers a newer cookie token and keeps the old one when none is stored.
            val token = sessionStore.cookieToken ?: current.token
            sessionStore.save(current.copy(token = token, name = me.name))
        }
    }

    override suspend fun signOut() {
        // This runs outside call, so every failure is ignored, no message is produced and a 401
        // does not clear the session store.
        try { api.logout() } catch (e: CancellationException) { throw e } catch (_: Exception) { }
    }

    override suspend fun deleteAccount() = call { api.deleteAccount() }

    override suspend fun dashboard(): Dashboard = call { api.dashboard() }

    override suspend fun campaigns(): List<Campaign> = call { api.campaigns() }

    override suspend fun campaign(id: String): Campaign = call { api.campaign(id) }

    override suspend fun notifications(): List<AppNotification> = call { api.notifications() }

    override suspend fun markAllNotificationsRead() = call { api.markAllRead() }

    /**
     * The enum constant's name is sent in lowercase.
     */
    override suspend fun locations(network: NetworkType): List<Location> =
        call { api.locations(network.name.lowercase()) }

    override suspend fun pricing(): PricingRules = call { api.pricing() }

    /**
     * Delegates to checkout, so its failures get the same friendly messages.
     */
    override suspend fun createCampaign(draft: CampaignDraft): PaymentOrder =
        call { checkout(draft) }

    override suspend fun confirmPayment(
        campaignId: String,
        paymentId: String,
        orderId: String,
        signature: String,
    ) = call {
        // The body takes the order id before the payment id, the reverse of this method's
        // parameter order.
        api.verifyPayment(VerifyPaymentBody(campaignId, orderId, paymentId, signature))
    }

    /**
     * Locale.ENGLISH keeps month abbreviations English on any device locale.
     */
    private val uploadedFormat = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH)

    /**
     * Any mediaType other than "video" maps to an image, and missing dimensions become 0. A
     * duration of 12.5 rounds to 13. Any status not listed maps to UNDER_REVIEW. A video without a
     * thumbnail passes null to absolute, while an image falls back to its full url.
     */
    private fun ApiMediaAsset.toItem() = MediaItem(
        id = id,
        name = name,
        type = if (mediaType == "video") MediaType.VIDEO else MediaType.IMAGE,
        sizeBytes = sizeBytes,
        width = width ?: 0,
        height = height ?: 0,
        durationSec = duration?.roundToInt(),
        uploadedAt = runCatching {
            // Converts to Kolkata time (UTC+5:30), so a 20:00 UTC upload shows the next calendar
            // day. An unparseable timestamp gives "".
            OffsetDateTime.parse(createdAt)
                .atZoneSameInstant(ZoneId.of("Asia/Kolkata"))
                .format(uploadedFormat)
        }.getOrDefault(""),
        status = when (status) {
            "approved" -> MediaStatus.APPROVED
            "rejected" -> MediaStatus.REJECTED
            else -> MediaStatus.UNDER_REVIEW
        },
        usedInCampaigns = usageCount,
        liveCampaigns = liveCampaigns,
        rejectionReason = rejectionReason,
        mime = mime,
        thumbnailUrl = ApiClient.absolute(thumbnailUrl ?: url.takeIf { mediaType != "video" }),
        url = ApiClient.absolute(url),
    )

    override suspend fun mediaLibrary(): MediaLibrary = call {
        val r = api.mediaLibrary()
        // Storage used and limit come straight from the response; each asset is mapped through
        // toItem.
        MediaLibrary(r.storage.used, r.storage.limit, r.assets.map { it.toItem() })
    }

    override suspend fun renameMedia(id: String, name: String) =
        call { api.renameMedia(id, RenameBody(name.trim())) }

    override suspend fun deleteMedia(id: String) = call { api.deleteMedia(id) }

    override suspend fun uploadMedia(uri: Uri, displayName: String): MediaItem = call {
        val resolver = context.contentResolver
        // When the resolver knows no type, the type is guessed from the display name's extension.
        val mime = resolver.getType(uri) ?: guessMime(displayName)
        // Stays -1 when the provider has no size row or reports the column as null.
        var knownSize = -1L
        resolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) knownSize = cursor.getLong(0)
        }
        // Streams the picked file straight from the content resolver.
        val part = uploadBodyFor(resolver, uri, mime, knownSize)
        // URLEncoder turns spaces into "+", and these are then replaced, so "my ad.mp4" becomes
        // "my%20ad.mp4". A literal plus was already encoded as %2B and is unaffected.
        val name = URLEncoder.encode(displayName, "UTF-8").replace("+", "%20")
        // The server's record of the new asset is mapped like any library item.
        api.uploadMedia(name, part).asset.toItem()
    }

    /**
     * Only the text after the last dot is used, in lowercase, so "Clip.MOV" gives video/quicktime.
     * A name with no dot, or an unknown extension, falls back to image/jpeg.
     */
    private fun guessMime(name: String): String = when (name.substringAfterLast('.', "").lowercase()) {
        "mp4", "m4v" -> "video/mp4"
        "mov" -> "video/quicktime"
        "webm" -> "video/webm"
        "png" -> "image/png"
        "gif" -> "image/gif"
        "webp" -> "image/webp"
        else -> "image/jpeg"
    }

    override suspend fun leads(): LeadsOverview = call { api.leads() }

    override suspend fun addLead(lead: NewLead) = call { api.addLead(lead) }

    override suspend fun billing(): Billing = call { api.billing() }

    override suspend fun tickets(): List<Ticket> = call { api.tickets() }

    override suspend fun raiseTicket(subject: String, description: String) =
        call { api.raiseTicket(TicketBody(subject, description)) }

    override suspend fun profile(): Profile = call { api.profile() }

    override suspend fun saveProfile(profile: Profile) = call { api.saveProfile(profile) }

    override suspend fun security(): AccountSecurity = call { api.security() }

    override suspend fun setPassword(password: String, current: String?) =
        call { api.setPassword(PasswordBody(password, current?.takeIf { it.isNotBlank() })) }
}
