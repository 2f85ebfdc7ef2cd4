/*
 * Single activity that hosts the Compose UI. It holds the splash screen until the saved session is
 * loaded, then tries a background session refresh when a session exists. It also receives Razorpay
 * payment callbacks, which go to this activity as the result listener, and forwards them to
 * `RazorpayPayments`.
 */
package com.dallezo.admanager

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.dallezo.admanager.payments.RazorpayPayments
import com.dallezo.admanager.ui.nav.AppRoot
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity(), PaymentResultWithDataListener {
    /**
     * Read by the splash keep-on-screen condition and set only by the load coroutine.
     */
    private var ready = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Keep the splash on screen until the saved session has been loaded.
        val splash = installSplashScreen()
        super.onCreate(savedInstanceState)
        // The condition is checked repeatedly, so the splash stays up until `ready` becomes true.
        splash.setKeepOnScreenCondition { !ready }
        enableEdgeToEdge()
        lifecycleScope.launch {
            sessionStore.load()
            // Set right after the local load and before the refresh, so the splash never waits on
            // the network.
            ready = true
            // Refresh the session in the background. Best-effort only: a
            // failed call keeps the cached session.
            if (sessionStore.session.value != null) {
                try {
                    repo.refreshSession()
                } catch (e: CancellationException) {
                    // Rethrown so cancellation of `lifecycleScope` still ends the coroutine
                    // instead of being swallowed by the generic catch.
                    throw e
                } catch (_: Exception) {
                }
            }
        }
        // Runs right away; the session load continues alongside it.
        setContent { AppRoot() }
    }

    override fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?) {
        RazorpayPayments.onSuccess(razorpayPaymentId, paymentData)
    }

    override fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?) {
        // `paymentData` is not passed on for errors.
        RazorpayPayments.onError(code, response)
    }
}
