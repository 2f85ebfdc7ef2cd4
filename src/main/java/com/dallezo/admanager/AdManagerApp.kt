/*
 * Builds the app-wide session store and repository once at startup and publishes the application
 * through a static instance, so the top-level `repo` and `sessionStore` getters can reach them
 * from any code. A build flag picks the repository: sample data, or a remote repository whose API
 * client is created from the session store. The same session store also backs Coil's image HTTP
 * client, and Razorpay checkout is preloaded.
 */
package com.dallezo.admanager

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.dallezo.admanager.data.remote.ApiClient
import com.dallezo.admanager.data.repo.AdRepository
import com.dallezo.admanager.data.repo.RemoteRepository
import com.dallezo.admanager.data.repo.SampleRepository
import com.dallezo.admanager.data.session.SessionStore
import com.razorpay.Checkout

class AdManagerApp : Application(), ImageLoaderFactory {
    lateinit var repository: AdRepository
        private set
    lateinit var sessionStore: SessionStore
        private set

    override fun onCreate() {
        super.onCreate()
        // Assigned first so the top-level getters work; reading them before `onCreate` throws
        // because the properties are lateinit.
        instance = this
        // Created before the repository because `ApiClient.create` needs it.
        sessionStore = SessionStore(this)
        repository = if (BuildConfig.USE_SAMPLE_DATA) SampleRepository()
        else RemoteRepository(this, ApiClient.create(sessionStore))
        Checkout.preload(applicationContext)
    }

    // The image loader uses the API's HTTP client built from the session store.
    override fun newImageLoader(): ImageLoader =
        ImageLoader.Builder(this)
            .okHttpClient { ApiClient.httpClient(sessionStore) }
            .crossfade(true)
            .build()

    companion object {
        lateinit var instance: AdManagerApp
            private set
    }
}

/**
 * Usable only after `AdManagerApp.onCreate` has run.
 */
val repo: AdRepository
    get() = AdManagerApp.instance.repository

val sessionStore: SessionStore
    get() = AdManagerApp.instance.sessionStore
