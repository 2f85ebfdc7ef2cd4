package com.dallezo.admanager.ui.screens.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dallezo.admanager.repo
import com.dallezo.admanager.sessionStore
import com.dallezo.admanager.ui.components.AppCard
import com.dallezo.admanager.ui.components.Load
import com.dallezo.admanager.ui.components.LoadContent
import com.dallezo.admanager.ui.components.PrimaryButton
import com.dallezo.admanager.ui.components.SelectChip
import com.dallezo.admanager.ui.components.rememberLoad
import com.dallezo.admanager.ui.theme.Brand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private val themes = listOf("system" to "System", "light" to "Light", "dark" to "Dark")

@Composable
fun SettingsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val security = rememberLoad { repo.security() }
    val theme by sessionStore.theme.collectAsStateWithLifecycle()
    val password = rememberSaveable { mutableStateOf("") }
    val currentPassword = rememberSaveable { mutableStateOf("") }
    val savingPw = remember { mutableStateOf(false) }
    val confirmDelete = remember { mutableStateOf(false) }
    val deleting = remember { mutableStateOf(false) }
    // Until security loads the form offers a first password; the server checks either way.
    val hasPassword = (security.value as? Load.Ok)?.data?.passwordSet == true

    Page("Settings", onBack) {
        Text("Sign-in methods", style = MaterialTheme.typography.titleMedium)
        LoadContent(security) { securityCard(it) }

        Text("Password", style = MaterialTheme.typography.titleMedium)
        if (hasPassword) FormField("Current password", currentPassword.value, { currentPassword.value = it }, KeyboardType.Password)
        FormField("New password (at least 8 characters)", password.value, { password.value = it }, KeyboardType.Password)
        // Main: the toast (and any navigation) that ends it needs the main thread, whatever dispatcher
        // the composition has (the test host's resumes on the network thread).
        PrimaryButton(
            if (hasPassword) "Change password" else "Set password",
            { scope.launch(Dispatchers.Main) { changePassword(context, hasPassword, security, savingPw, password, currentPassword) } },
            Modifier.fillMaxWidth(),
            enabled = !savingPw.value,
        )

        Text("Theme", style = MaterialTheme.typography.titleMedium)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for ((value, label) in themes) SelectChip(label, theme == value, { scope.launch { sessionStore.setTheme(value) } })
        }

        AppCard(Modifier.fillMaxWidth(), onClick = { confirmDelete.value = true }, content = deleteAccountCard)
    }

    if (confirmDelete.value) AlertDialog(
        onDismissRequest = { if (!deleting.value) confirmDelete.value = false },
        title = deleteDialogTitle,
        text = deleteDialogText,
        confirmButton = {
            TextButton({ scope.launch(Dispatchers.Main) { deleteAccountAndSignOut(context, deleting, confirmDelete) } }, enabled = !deleting.value) {
                Text("Delete", color = Brand.red, fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = { TextButton({ confirmDelete.value = false }, content = cancelButtonText) },
    )
}
