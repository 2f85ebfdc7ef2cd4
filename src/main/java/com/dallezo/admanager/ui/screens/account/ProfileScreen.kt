package com.dallezo.admanager.ui.screens.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dallezo.admanager.data.model.Profile
import com.dallezo.admanager.repo
import com.dallezo.admanager.ui.components.AppCard
import com.dallezo.admanager.ui.components.KeyValueRow
import com.dallezo.admanager.ui.components.LoadContent
import com.dallezo.admanager.ui.components.PrimaryButton
import com.dallezo.admanager.ui.components.rememberLoad
import com.dallezo.admanager.ui.theme.Brand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun ProfileScreen(onBack: () -> Unit) {
    val state = rememberLoad { repo.profile() }
    Page("Business profile", onBack, "Shown on your invoices") {
        LoadContent(state) { ProfileForm(it, onSaved = onBack) }
    }
}

/** The loaded profile, every field editable but the sign-up state, which the server keeps. */
@Composable
private fun ProfileForm(loaded: Profile, onSaved: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val p = remember(loaded) { mutableStateOf(loaded) }
    val busy = remember { mutableStateOf(false) }
    val errorMsg = remember { mutableStateOf<String?>(null) }
    val v = p.value
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        FormField("Business name", v.businessName, { p.value = p.value.copy(businessName = it) })
        FormField("Contact name", v.contactName, { p.value = p.value.copy(contactName = it) })
        FormField("Email", v.email, { p.value = p.value.copy(email = it) }, KeyboardType.Email)
        FormField("Mobile", v.mobile, { p.value = p.value.copy(mobile = it) }, KeyboardType.Phone)
        FormField("City", v.city, { p.value = p.value.copy(city = it) })
        FormField("State", v.state, { p.value = p.value.copy(state = it) })
        FormField("Country", v.country, { p.value = p.value.copy(country = it) })
        AppCard(Modifier.fillMaxWidth()) {
            KeyValueRow("Sign-up", if (v.signupActive) "Active" else "Not active", false,
                valueColor = if (v.signupActive) Brand.green else Brand.muted)
        }
        FormError(errorMsg.value)
        // Main: the toast (and any navigation) that ends it needs the main thread, whatever dispatcher
        // the composition has (the test host's resumes on the network thread).
        PrimaryButton(
            if (busy.value) "Saving…" else "Save changes",
            { scope.launch(Dispatchers.Main) { saveProfileForm(context, onSaved, busy, errorMsg, p) } },
            Modifier.fillMaxWidth().padding(top = 4.dp),
            enabled = !busy.value,
        )
    }
}
