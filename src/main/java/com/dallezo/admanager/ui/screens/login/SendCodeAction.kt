/*
 * Turns a send-code request into a () -> Unit callback by forwarding its captured scope and state
 * holders to sendCode.
 */
package com.dallezo.admanager.ui.screens.login

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

internal class SendCodeAction(
    private val scope: CoroutineScope,
    private val errorMsg: MutableState<String>,
    private val phone: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val step: MutableState<String>,
    private val code: MutableState<String>,
    private val resendIn: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // resendIn is passed as a MutableIntState, so sendCode can update it in place.
        scope.sendCode(errorMsg, phone, busy, step, code, resendIn)
    }
}
