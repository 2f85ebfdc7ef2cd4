/*
 * Turns a verify request into a () -> Unit callback by forwarding the scope and the code, phone
 * and status holders to verifyCode.
 */
package com.dallezo.admanager.ui.screens.login

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal class VerifyAction(
    private val scope: CoroutineScope,
    private val errorMsg: MutableState<String>,
    private val code: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val phone: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Unlike the send actions, this one passes no step or resendIn state.
        scope.verifyCode(errorMsg, code, busy, phone)
    }
}
