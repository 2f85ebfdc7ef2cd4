/*
 * Checks that the app starts as AdManagerApp and opens on the login screen, recognised by its
 * Terms and Privacy Policy links.
 */
package com.dallezo.admanager

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun startsOnTheLoginScreen() {
        assertTrue(ApplicationProvider.getApplicationContext<android.app.Application>() is AdManagerApp)
        waitFor("Terms")
        waitFor("Privacy Policy")
    }
}
