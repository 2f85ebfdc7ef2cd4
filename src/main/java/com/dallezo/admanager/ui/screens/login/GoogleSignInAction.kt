/*
 * Wraps the Google sign-in call as a () -> Unit, so it fits any plain click callback.
 */
package com.dallezo.admanager.ui.screens.login

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal class GoogleSignInAction(
    private val scope: CoroutineScope,
    private val errorMsg: MutableState<String>,
    private val context: Context,
    private val busy: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The state holders themselves are passed, not their current values, so the callee can
        // update them.
        scope.signInWithGoogle(errorMsg, context, busy)
    }
}
