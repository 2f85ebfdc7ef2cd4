package com.dallezo.admanager.ui.screens.account

import com.dallezo.admanager.repo
import com.dallezo.admanager.sessionStore

/** Signs out from [MoreScreen] and clears the stored session. */
internal suspend fun signOutAndClear() {
    // Remote sign-out runs first, so if it throws, the stored session is not cleared.
    repo.signOut()
    sessionStore.clear()
}
