package com.dallezo.admanager.ui.screens.login

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun LoginScreen() {
    Text("Sign in")
}

internal fun kotlinx.coroutines.CoroutineScope.loginScreenSendCode(
    errorMsg: androidx.compose.runtime.MutableState<String>, phone: androidx.compose.runtime.MutableState<String>,
    busy: androidx.compose.runtime.MutableState<Boolean>, step: androidx.compose.runtime.MutableState<String>,
    code: androidx.compose.runtime.MutableState<String>, resendIn: androidx.compose.runtime.MutableIntState,
) {}
internal fun kotlinx.coroutines.CoroutineScope.loginScreenVerify(
    errorMsg: androidx.compose.runtime.MutableState<String>, code: androidx.compose.runtime.MutableState<String>,
    busy: androidx.compose.runtime.MutableState<Boolean>, phone: androidx.compose.runtime.MutableState<String>,
) {}
internal fun kotlinx.coroutines.CoroutineScope.loginScreenGoogle(
    errorMsg: androidx.compose.runtime.MutableState<String>, context: android.content.Context,
    busy: androidx.compose.runtime.MutableState<Boolean>,
) {}
