/*
 * Declares each HTTP call the app makes to the ad manager backend as Retrofit suspend functions,
 * covering login, profile and account, campaigns, locations, billing, notifications, leads,
 * support tickets, media and checkout. Retrofit generates the implementation from
 * ApiClient.create, so these paths resolve against its base URL and carry no leading slash. Bodies
 * are encoded and decoded with ApiClient.json, so unknown response fields are ignored. ApiClient's
 * interceptor attaches the stored session cookie to each call and reads any session cookie the
 * server sets in the response.
 */
package com.dallezo.admanager.data.remote

import com.dallezo.admanager.data.model.AccountSecurity
import com.dallezo.admanager.data.model.AppNotification
import com.dallezo.admanager.data.model.Billing
import com.dallezo.admanager.data.model.Campaign
import com.dallezo.admanager.data.model.Dashboard
import com.dallezo.admanager.data.model.LeadsOverview
import com.dallezo.admanager.data.model.Location
import com.dallezo.admanager.data.model.NewLead
import com.dallezo.admanager.data.model.PricingRules
import com.dallezo.admanager.data.model.Profile
import com.dallezo.admanager.data.model.Ticket

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The ad manager's whole surface, as Retrofit interfaces with kotlinx
 * serialization. suspend funcs return the body directly — non-2xx responses
 * throw HttpException.
 */
interface AdManagerApi {

    /**
     * Returns Unit, so nothing is decoded and success means only that no exception was thrown.
     */
    @POST("auth/phone/send-otp")
    suspend fun sendOtp(@Body body: SendOtpBody)

    @POST("auth/phone/verify-otp")
    suspend fun verifyOtp(@Body body: VerifyOtpBody): LoginResult

    /**
     * Same result type as verifyOtp.
     */
    @POST("auth/google")
    suspend fun googleLogin(@Body body: GoogleLoginBody): LoginResult

    /** Ends the server session. */
    @POST("auth/logout")
    suspend fun logout()

    @GET("mobile/profile")
    suspend fun profile(): Profile

    @GET("mobile/me")
    suspend fun me(): Me

    @GET("mobile/pricing")
    suspend fun pricing(): PricingRules

    /**
     * The whole Profile is sent as the body; with explicitNulls off, null fields are left out
     * rather than sent as null.
     */
    @PUT("mobile/profile")
    suspend fun saveProfile(@Body profile: Profile)

    @DELETE("mobile/account")
    suspend fun deleteAccount()

    @GET("mobile/dashboard")
    suspend fun dashboard(): Dashboard

    @GET("mobile/campaigns")
    suspend fun campaigns(): List<Campaign>

    /**
     * Retrofit URL-encodes id into the path segment.
     */
    @GET("mobile/campaigns/{id}")
    suspend fun campaign(@Path("id") id: String): Campaign

    /** Locations of one display network. */
    @GET("mobile/locations")
    suspend fun locations(@Query("network") network: String): List<Location>

    @GET("mobile/billing")
    suspend fun billing(): Billing

    @GET("mobile/notifications")
    suspend fun notifications(): List<AppNotification>

    @POST("mobile/notifications/read-all")
    suspend fun markAllRead()

    @GET("mobile/leads")
    suspend fun leads(): LeadsOverview

    /**
     * Returns nothing, so callers that need the new lead must fetch leads() again.
     */
    @POST("mobile/leads")
    suspend fun addLead(@Body lead: NewLead)

    @GET("mobile/support/tickets")
    suspend fun tickets(): List<Ticket>

    @POST("mobile/support/tickets")
    suspend fun raiseTicket(@Body body: TicketBody)

    @POST("mobile/account/password")
    suspend fun setPassword(@Body body: PasswordBody)

    @GET("mobile/account/security")
    suspend fun security(): AccountSecurity

    @GET("media")
    suspend fun mediaLibrary(): ApiMediaList

    /** Raw bytes (not multipart) with the original filename forwarded as a
     * header. */
    @POST("media/upload")
    suspend fun uploadMedia(
        @Header("X-File-Name") fileName: String,
        @Body file: RequestBody,
    ): ApiUploadResult

    /**
     * Only the body changes the media item; the path id selects it.
     */
    @PATCH("media/{id}")
    suspend fun renameMedia(@Path("id") id: String, @Body body: RenameBody)

    /** Sends ?confirm=1 unless told otherwise. */
    @DELETE("media/{id}")
    suspend fun deleteMedia(@Path("id") id: String, @Query("confirm") confirm: Int = 1)

    @POST("checkout")
    suspend fun checkout(@Body body: CheckoutBody): CheckoutResult

    /**
     * Returns Unit, so a payment counts as verified only when this call completes without
     * throwing.
     */
    @POST("payments/verify")
    suspend fun verifyPayment(@Body body: VerifyPaymentBody)
}
