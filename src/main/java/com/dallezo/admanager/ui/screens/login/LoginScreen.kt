package com.dallezo.admanager.ui.screens.login

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallezo.admanager.BuildConfig
import com.dallezo.admanager.R
import com.dallezo.admanager.auth.GoogleSignIn
import com.dallezo.admanager.repo
import com.dallezo.admanager.sessionStore
import com.dallezo.admanager.ui.components.AppCard
import com.dallezo.admanager.ui.components.PrimaryButton
import com.dallezo.admanager.ui.components.fieldColors
import com.dallezo.admanager.ui.components.openUrl
import com.dallezo.admanager.ui.theme.Brand
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Seconds before another code may be asked for. */
private const val RESEND_SECONDS = 30

/**
 * Phone step, then code step. Saving the session is all a sign-in does: AppRoot then swaps this
 * screen for the main app.
 */
@Composable
fun LoginScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val phone = rememberSaveable { mutableStateOf("") }
    val code = rememberSaveable { mutableStateOf("") }
    val step = rememberSaveable { mutableStateOf("phone") }  // phone | code
    val resendIn = rememberSaveable { mutableIntStateOf(0) }
    val errorMsg = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }

    // One tick per second; each change of the count restarts the effect.
    LaunchedEffect(resendIn.intValue) {
        if (resendIn.intValue > 0) { delay(1000); resendIn.intValue-- }
    }

    Column(
        Modifier.fillMaxSize().background(Brand.night).verticalScroll(rememberScrollState())
            .statusBarsPadding().navigationBarsPadding().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Image(painterResource(R.drawable.logo_mark), null, Modifier.size(64.dp))
        Column {
            Text("Sign in", color = Brand.surface, style = MaterialTheme.typography.headlineMedium)
            Text("Book your ads on railway and mall screens.", color = Brand.navySoftText, fontSize = 14.sp)
        }
        AppCard(Modifier.fillMaxWidth()) {
            if (step.value == "phone") {
                Text("We'll send a code on WhatsApp.", color = Brand.muted, fontSize = 13.sp)
                Spacer(Modifier.height(12.dp))
                OutlinedTextField(
                    phone.value, { phone.value = it }, Modifier.fillMaxWidth(),
                    label = { Text("Mobile number") }, prefix = { Text("+91 ") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone), colors = fieldColors(),
                )
                Spacer(Modifier.height(14.dp))
                PrimaryButton("Send code", SendCodeAction(scope, errorMsg, phone, busy, step, code, resendIn),
                    Modifier.fillMaxWidth(), enabled = !busy.value)
            } else {
                Text("Enter the code sent on WhatsApp to +91 ${phone.value}", color = Brand.muted, fontSize = 13.sp)
                Spacer(Modifier.height(12.dp))
                OutlinedTextField(
                    code.value, { code.value = it }, Modifier.fillMaxWidth(),
                    label = { Text("6-digit code") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword), colors = fieldColors(),
                )
                Spacer(Modifier.height(14.dp))
                PrimaryButton("Verify", VerifyAction(scope, errorMsg, code, busy, phone),
                    Modifier.fillMaxWidth(), enabled = !busy.value)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (resendIn.intValue > 0) {
                        Text("Resend code in ${resendIn.intValue}s", color = Brand.muted, fontSize = 13.sp,
                            modifier = Modifier.padding(horizontal = 12.dp))
                    } else {
                        TextButton(ResendCodeAction(scope, errorMsg, phone, busy, step, code, resendIn),
                            enabled = !busy.value, content = resendCodeLabel)
                    }
                    Spacer(Modifier.weight(1f))
                    TextButton({ step.value = "phone"; errorMsg.value = "" }, content = changeNumberLabel)
                }
            }
        }
        if (errorMsg.value.isNotEmpty()) Text(errorMsg.value, color = Brand.redBright, fontSize = 14.sp)
        if (GoogleSignIn.isConfigured) {
            OutlinedButton(
                GoogleSignInAction(scope, errorMsg, context, busy), Modifier.fillMaxWidth().height(52.dp),
                enabled = !busy.value, shape = RoundedCornerShape(14.dp),
                border = BorderStroke(1.dp, Brand.navySoftText),
            ) {
                googleMarkLabel()
                Spacer(Modifier.width(10.dp))
                Text("Continue with Google", color = Brand.surface, fontWeight = FontWeight.Bold, fontSize = 15.sp)
            }
        }
        Text("By continuing you agree to our", color = Brand.navySoftText, fontSize = 12.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton({ openUrl(context, BuildConfig.TERMS_URL) }, content = termsLabel)
            Text("and", color = Brand.navySoftText, fontSize = 12.sp)
            TextButton({ openUrl(context, BuildConfig.PRIVACY_POLICY_URL) }, content = privacyPolicyLabel)
        }
    }
}

/** Runs [block] unless already busy; busy while it runs, its failure's message in [errorMsg]. */
private fun CoroutineScope.attempt(errorMsg: MutableState<String>, busy: MutableState<Boolean>, block: suspend () -> Unit) {
    if (busy.value) return
    errorMsg.value = ""
    busy.value = true
    launch {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            errorMsg.value = e.message ?: "Something went wrong. Please try again."
        } finally {
            busy.value = false
        }
    }
}

internal fun CoroutineScope.sendCode(
    errorMsg: MutableState<String>, phone: MutableState<String>, busy: MutableState<Boolean>,
    step: MutableState<String>, code: MutableState<String>, resendIn: MutableIntState,
) = attempt(errorMsg, busy) {
    repo.sendWhatsAppOtp(phone.value)
    code.value = ""
    step.value = "code"
    resendIn.intValue = RESEND_SECONDS
}

internal fun CoroutineScope.verifyCode(
    errorMsg: MutableState<String>, code: MutableState<String>, busy: MutableState<Boolean>, phone: MutableState<String>,
) = attempt(errorMsg, busy) {
    sessionStore.save(repo.verifyOtp(phone.value, code.value))
}

internal fun CoroutineScope.signInWithGoogle(errorMsg: MutableState<String>, context: Context, busy: MutableState<Boolean>) =
    attempt(errorMsg, busy) {
        // Null: the user closed the sign-in sheet, which is not an error.
        val token = GoogleSignIn.getIdToken(context) ?: return@attempt
        sessionStore.save(repo.signInWithGoogle(token))
    }
