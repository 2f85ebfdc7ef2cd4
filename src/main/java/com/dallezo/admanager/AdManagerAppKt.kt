@file:JvmName("AdManagerAppKt")

package com.dallezo.admanager

import com.dallezo.admanager.data.repo.AdRepository
import com.dallezo.admanager.data.session.SessionStore

/**
 * Valid only once AdManagerApp.onCreate has run; earlier reads throw.
 */
val repo: AdRepository
    get() = AdManagerApp.instance.repository

val sessionStore: SessionStore
    get() = AdManagerApp.instance.sessionStore
