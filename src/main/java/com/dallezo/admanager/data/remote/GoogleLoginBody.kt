/*
 * Wraps one credential string, serialized as an object with a credential field.
 */
package com.dallezo.admanager.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class GoogleLoginBody(val credential: String)
