package com.dallezo.admanager.payments

import android.app.Activity
import com.dallezo.admanager.BuildConfig
import com.dallezo.admanager.data.model.PaymentOrder
import com.razorpay.Checkout
import com.razorpay.PaymentData
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Opens Razorpay's Checkout for an order and waits for its answer, which Checkout gives to the
 * host activity (MainActivity), which hands it to [onSuccess] or [onError].
 */
object RazorpayPayments {

    sealed interface Outcome {
        data class Paid(val paymentId: String, val orderId: String, val signature: String) : Outcome

        /** [code] is Checkout's error code, [Checkout.PAYMENT_CANCELED] when the user closed it. */
        data class Failed(val code: Int, val message: String) : Outcome
    }

    // The checkout now open; a new one replaces it.
    private var pending: CompletableDeferred<Outcome>? = null

    suspend fun pay(activity: Activity, order: PaymentOrder, description: String): Outcome {
        val answer = CompletableDeferred<Outcome>()
        pending = answer
        val key = order.keyId.ifBlank { BuildConfig.RAZORPAY_KEY_ID }
        val options = JSONObject()
            .put("key", key)
            .put("order_id", order.razorpayOrderId)
            .put("amount", order.amountPaise)
            .put("currency", order.currency)
            .put("description", description)
        // Checkout makes views and handlers, so it opens on the main thread whoever calls pay.
        withContext(Dispatchers.Main) { Checkout().apply { setKeyID(key) }.open(activity, options) }
        return answer.await()
    }

    fun onSuccess(razorpayPaymentId: String?, paymentData: PaymentData?) {
        pending?.complete(
            Outcome.Paid(
                paymentId = razorpayPaymentId ?: paymentData?.paymentId.orEmpty(),
                orderId = paymentData?.orderId.orEmpty(),
                signature = paymentData?.signature.orEmpty(),
            ),
        )
    }

    /** Checkout's [response] is JSON whose error.description tells what went wrong. */
    fun onError(code: Int, response: String?) {
        val message = runCatching { JSONObject(response!!).getJSONObject("error").getString("description") }
            .getOrNull() ?: response?.takeIf { it.isNotBlank() } ?: "Payment failed"
        pending?.complete(Outcome.Failed(code, message))
    }
}
